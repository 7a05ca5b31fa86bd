package cursor;

/**
 * Marks the constructor of CursorHolder that is given a source; it carries nothing.
 */
public final class CursorSource {
}
