/*
 * Appends every part to the caller's builder and returns all the builder then holds.
 */
package text;

/**
 * Joins text into a builder.
 */
public final class StringBuilderUtils {
    public static String concat(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
