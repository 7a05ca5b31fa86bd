package app.services;

import measurement.flags.SessionFlags;

/**
 * Supplies the value from SessionFlags. It has no state, so the one shared instance serves every
 * caller.
 */
public final class SessionLongFlag implements ValueSupplier {

    public static final ValueSupplier instance = new SessionLongFlag();

    @Override
    public final Object get() {
        // Touches the flag registry before reading the value.
        FlagDefinition<Long> flag = FlagRegistry.longFlag;
        return SessionFlags.INSTANCE.supplier.get().value();
    }
}
