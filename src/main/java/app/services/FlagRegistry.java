package app.services;

/**
 * The registered flag definitions.
 */
public final class FlagRegistry {
    public static final FlagDefinition<Long> longFlag = new FlagDefinition<>();
}
