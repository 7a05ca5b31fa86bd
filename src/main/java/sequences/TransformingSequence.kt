package sequences

/**
 * A sequence which returns the results of applying the given [transformer] function to the underlying [sequence].
 */
public class TransformingSequence<S, T> public constructor(@JvmField public val sequence: sequences.Sequence<S>, @JvmField public val transformer: (S) -> T) : sequences.Sequence<T> {
    /**
     * The transformer runs lazily, once per next call; hasNext alone never invokes it.
     */
    override fun iterator(): kotlin.collections.Iterator<T> {
        return object : kotlin.collections.Iterator<T> {
            val iterator = sequence.iterator()

            public override fun hasNext(): kotlin.Boolean {
                return iterator.hasNext()
            }

            public override fun next(): T {
                return transformer(iterator.next())
            }
        }
    }
}
