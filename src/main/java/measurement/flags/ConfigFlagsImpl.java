/*
 * An empty ConfigFlags implementation that adds no fields or methods.
 */
package measurement.flags;

public final class ConfigFlagsImpl implements ConfigFlags {
}
