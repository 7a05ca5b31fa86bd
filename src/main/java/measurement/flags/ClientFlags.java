package measurement.flags;

/**
 * Holds the client flags: the client version and the most events in one upload batch.
 */
public final class ClientFlags {
    public static final ClientFlags INSTANCE = new ClientFlags(0L, 1000L);
    private final long clientValue;
    private final long batchValue;

    public ClientFlags(long clientValue, long batchValue) {
        this.clientValue = clientValue;
        this.batchValue = batchValue;
    }

    public ClientFlags get() {
        return this;
    }

    public long clientValue() {
        return clientValue;
    }

    public long batchValue() {
        return batchValue;
    }
}
