package cache;

import solver.SolverVariable;

/**
 * The solver's variables, indexed by id.
 */
public class VariableStore {
    public final SolverVariable[] indexedVariables = new SolverVariable[32];
}
