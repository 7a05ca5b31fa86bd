package app.services;

/**
 * Supplies one value.
 */
public interface ValueSupplier {
    Object get();
}
