package measurement.flags;

import java.util.List;

import script.VariableStore;

/**
 * A script function, evaluated in a scope with its arguments.
 */
public interface Evaluator {
    ScriptValue evaluate(VariableStore environment, List<ScriptValue> arguments);
}
