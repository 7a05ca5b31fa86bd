package measurement.flags;

/**
 * One set of phenotype flags.
 */
public interface FeatureFlags {
}
