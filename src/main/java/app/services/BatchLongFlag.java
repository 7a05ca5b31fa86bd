package app.services;

import measurement.flags.ClientFlags;

public final class BatchLongFlag implements ValueSupplier {

    public static final ValueSupplier instance = new BatchLongFlag();

    @Override
    public final Object get() {
        // Touches the flag registry before reading the value.
        FlagDefinition<Long> flag = FlagRegistry.longFlag;
        return ClientFlags.INSTANCE.get().batchValue();
    }
}
