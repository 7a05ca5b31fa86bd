package sequences

/**
 * A Sequence is an iterable of elements, typically calculated in a step wise fashion.
 */
public abstract interface Sequence<out T : kotlin.Any?> {
    /**
     * Whether each call starts a fresh traversal depends on the implementation.
     */
    public abstract operator fun iterator(): kotlin.collections.Iterator<T>

}
