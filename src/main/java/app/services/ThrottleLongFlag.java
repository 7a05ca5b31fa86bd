package app.services;

import measurement.flags.ThrottleFlags;

public final class ThrottleLongFlag implements ValueSupplier {

    public static final ValueSupplier instance = new ThrottleLongFlag();

    @Override
    public final Object get() {
        // Touches the flag registry before reading the value.
        FlagDefinition<Long> flag = FlagRegistry.longFlag;
        return ThrottleFlags.INSTANCE.supplier.get().value();
    }
}
