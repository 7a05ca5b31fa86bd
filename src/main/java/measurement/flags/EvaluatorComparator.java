/*
 * Orders ScriptValue objects for sorting, optionally through a script evaluator run in a fixed
 * VariableStore. When an evaluator is present, it is called with the pair (left, right), and the
 * sign of its numeric result decides the order.
 */
package measurement.flags;

import script.VariableStore;
import util.NumberUtils;

import java.util.Arrays;
import java.util.Comparator;

public final class EvaluatorComparator implements Comparator {
    public final Evaluator evaluator;
    public final VariableStore environment;

    // Undefined values sort after all others; without an evaluator, values compare by their string form.
    @Override
    public final int compare(Object first, Object second) {
        final ScriptValue left = (ScriptValue) first;
        final ScriptValue right = (ScriptValue) second;
        Evaluator currentEvaluator = this.evaluator;
        VariableStore currentEnvironment = this.environment;
        if (left instanceof UndefinedValue) {
            return (right instanceof UndefinedValue) ? 0 : 1;
        } else if (right instanceof UndefinedValue) {
            return -1;
        } else if (currentEvaluator == null) {
            return left.asString().compareTo(right.asString());
        } else {
            // The evaluator sees exactly two arguments in left-then-right order. Its result is
            // read as a number, passed through NumberUtils.toInteger and cast to int. So a result
            // of -3 puts left first, and 0 treats the pair as equal.
            ScriptValue result = currentEvaluator.evaluate(currentEnvironment, Arrays.asList(new ScriptValue[] {left, right}));
            return (int) NumberUtils.toInteger(result.asNumber().doubleValue());
        }
    }

    public EvaluatorComparator(Evaluator evaluator, VariableStore environment) {
        this.evaluator = evaluator;
        this.environment = environment;
    }
}
