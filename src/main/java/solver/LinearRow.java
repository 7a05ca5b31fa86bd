package solver;

import cache.VariableStore;

/**
 * One row of the linear system: variable is defined by the terms that variables holds.
 */
public class LinearRow {
    public SolverVariable variable;
    public final RowVariables variables;

    public LinearRow(VariableStore cache) {
        this.variables = new ArrayRow(this, cache);
    }

    /**
     * The terms of a row: each variable with its coefficient.
     */
    public interface RowVariables {
        float getValueAt(int index);

        void addVariable(SolverVariable variable, float value);

        float getValueFor(SolverVariable variable);

        void clear();

        float remove(SolverVariable variable, boolean removeFromDefinition);

        void addToValue(SolverVariable variable, float value, boolean removeFromDefinition);

        boolean contains(SolverVariable variable);

        int getSize();

        float addRow(LinearRow row, boolean removeFromDefinition);

        SolverVariable getVariable(int index);

        void divideAll(float divisor);

        void negate();
    }
}
