/*
 * The script engine's undefined value becomes the text "undefined" as a string and NaN as a
 * number.
 */
package measurement.flags;

/**
 * The script engine's undefined value.
 */
public final class UndefinedValue implements ScriptValue {
    @Override
    public String asString() {
        return "undefined";
    }

    @Override
    public Double asNumber() {
        return Double.NaN;
    }
}
