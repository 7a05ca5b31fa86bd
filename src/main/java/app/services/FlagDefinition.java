package app.services;

/**
 * The definition of one flag of type T.
 */
public final class FlagDefinition<T> {
}
