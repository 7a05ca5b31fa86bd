/*
 * Joins two strings and two ints in order; for example ("a", 1, "b", 2) gives "a1b2".
 */
package app.view.bridge;

public final class StringUtils {
    public static String concatAll(String part1, int startIndex, String part2, int endIndex) {
        return part1 + startIndex + part2 + endIndex;
    }
}
