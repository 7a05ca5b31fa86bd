package base;

/**
 * One thing that a TypedBase holds.
 */
public class Item {
}
