package measurement.flags;

/**
 * Makes the flags of one package.
 */
public class FlagFactory {
}
