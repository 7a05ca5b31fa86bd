package sequences

import java.util.concurrent.atomic.AtomicReference

/**
 * Wraps [sequence] so that it can be iterated only once.
 */
public class ConstrainedSequence<T>(sequence: Sequence<T>) : Sequence<T> {
    private val sequenceRef = AtomicReference(sequence)

    override fun iterator(): kotlin.collections.Iterator<T> {
        val sequence = sequenceRef.getAndSet(null) ?: throw IllegalStateException("This sequence can be consumed only once.")
        return sequence.iterator()
    }
}
