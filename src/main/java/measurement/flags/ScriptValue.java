package measurement.flags;

/**
 * A value of the embedded script engine.
 */
public interface ScriptValue {
    String asString();

    Double asNumber();
}
