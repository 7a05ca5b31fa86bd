package measurement.flags;

/**
 * Where decoded flag state comes from.
 */
public class FlagSource {
}
