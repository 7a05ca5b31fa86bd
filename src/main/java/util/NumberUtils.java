package util;

/**
 * Number conversions of the script engine.
 */
public final class NumberUtils {
    /**
     * The integer part of value, towards zero; NaN gives 0, and zero and infinities stay as they are.
     */
    public static double toInteger(double value) {
        if (Double.isNaN(value)) {
            return 0;
        }
        if (Double.isInfinite(value) || value == 0) {
            return value;
        }
        return Math.signum(value) * Math.floor(Math.abs(value));
    }
}
