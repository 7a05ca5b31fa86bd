package app.services;

import measurement.flags.RetryFlags;

public final class RetryLongFlag implements ValueSupplier {

    public static final ValueSupplier instance = new RetryLongFlag();

    @Override
    public final Object get() {
        // Touches the flag registry before reading the value.
        FlagDefinition<Long> flag = FlagRegistry.longFlag;
        return RetryFlags.INSTANCE.supplier.get().value();
    }
}
