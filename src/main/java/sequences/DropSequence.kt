/*
 * Lazily skips a fixed number of leading elements of another sequence. Chained drop calls fold
 * into one DropSequence over the same source by adding their counts, and each iterator skips the
 * dropped elements only on its first hasNext or next call.
 */
package sequences

/**
 * Drops elements from an initial [sequence].  By implementing [DroppableSequence] it provides
 * an optimized implementation of the [drop] function.
 */
public class DropSequence<T : kotlin.Any?> public constructor(@JvmField public val sequence: sequences.Sequence<T>, @JvmField public val count: kotlin.Int) : sequences.Sequence<T>, sequences.DroppableSequence<T> {
    /**
     * Sequence that drops a fixed [count] of elements from the beginning.
     */
    init {
        // Zero is allowed and yields every element.
        require(count >= 0) { "count must be non-negative, but was ${count}." }
    }

    override fun drop(n: kotlin.Int): sequences.Sequence<T> {
        val newCount: kotlin.Int = count + n
        // Example: DropSequence(s, 2).drop(3) gives DropSequence(s, 5); when the sum is negative,
        // as when the addition overflows Int, this sequence is wrapped instead.
        return if (newCount < 0) sequences.DropSequence<T>(this, n) else sequences.DropSequence<T>(sequence, newCount)
    }

    override operator fun iterator(): kotlin.collections.Iterator<T> {
        return sequences.DropSequence.DropIterator<T>(this)
    }

    private class DropIterator<T : kotlin.Any?> : kotlin.collections.Iterator<T> {
        private val iterator: kotlin.collections.Iterator<T>

        private var remaining: kotlin.Int

        public constructor(dropSequence: sequences.DropSequence<T>) {
            this.iterator = dropSequence.sequence.iterator()
            this.remaining = dropSequence.count
        }

        private fun skipDropped() {
            // Stops at the end of the source, so dropping more elements than exist gives an empty
            // iterator; once remaining reaches zero, later calls skip nothing.
            while (remaining > 0 && iterator.hasNext()) {
                iterator.next()
                remaining--
            }
        }

        override fun hasNext(): kotlin.Boolean {
            skipDropped()
            return iterator.hasNext()
        }

        override fun next(): T {
            skipDropped()
            return iterator.next()
        }
    }
}
