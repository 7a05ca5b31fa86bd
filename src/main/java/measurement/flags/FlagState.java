/*
 * Mutable record tying a non-null FlagSource to a value, bit flags and a timestamp. A null source
 * throws NullPointerException; the other fields start at null and zero.
 */
package measurement.flags;

import java.util.Objects;

public final class FlagState {
    public final FlagSource source;
    public Object value;
    public int flags;
    public long timestamp;

    public FlagState(FlagSource source) {
        Objects.requireNonNull(source);
        this.source = source;
    }
}
