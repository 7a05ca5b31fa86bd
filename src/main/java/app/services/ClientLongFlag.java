package app.services;

import measurement.flags.ClientFlags;

/**
 * Supplies the client value from ClientFlags. It has no state, so the one shared instance serves
 * every caller.
 */
public final class ClientLongFlag implements ValueSupplier {

    public static final ValueSupplier instance = new ClientLongFlag();

    @Override
    public final Object get() {
        // Touches the flag registry before reading the value.
        FlagDefinition<Long> flag = FlagRegistry.longFlag;
        return ClientFlags.INSTANCE.get().clientValue();
    }

}
