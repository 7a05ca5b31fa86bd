/*
 * An empty FeatureFlags implementation that adds no fields or methods.
 */
package measurement.flags;

public final class FeatureFlagsImpl implements FeatureFlags {
}
