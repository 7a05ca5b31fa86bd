package app.services;

import measurement.flags.IntervalFlags;

/**
 * Supplies the value from IntervalFlags. It has no state, so the one shared instance serves every
 * caller.
 */
public final class IntervalLongFlag implements ValueSupplier {

    public static final ValueSupplier instance = new IntervalLongFlag();

    @Override
    public final Object get() {
        // Touches the flag registry before reading the value.
        FlagDefinition<Long> flag = FlagRegistry.longFlag;
        return IntervalFlags.INSTANCE.supplier.get().value();
    }

}
