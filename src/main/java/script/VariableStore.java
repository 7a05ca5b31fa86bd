package script;

/**
 * One scope of the script engine.
 */
public class VariableStore {
}
