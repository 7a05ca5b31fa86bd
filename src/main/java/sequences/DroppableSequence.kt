package sequences

/**
 * Sequence that supports efficiently dropping initial elements via a [drop] function.
 */
public abstract interface DroppableSequence<out T : kotlin.Any?> : sequences.Sequence<T> {
    /**
     * Sequence that will skip a fixed number of elements.
     */
    public abstract fun drop(n: kotlin.Int): sequences.Sequence<T>

}
