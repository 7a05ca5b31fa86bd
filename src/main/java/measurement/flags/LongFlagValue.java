package measurement.flags;

/**
 * The value of one long flag.
 */
public final class LongFlagValue {
    private final long value;

    public LongFlagValue(long value) {
        this.value = value;
    }

    public long value() {
        return value;
    }
}
