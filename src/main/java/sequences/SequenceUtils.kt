/*
 * Wraps a single iterator as a sequence whose every iterator call returns that same iterator, so
 * it can be walked only once, and then wraps the result in ConstrainedSequence.
 */
package sequences

public open class SequenceUtils {
    public companion object {
        @JvmStatic
        public fun <T> asSequence(iterator: kotlin.collections.Iterator<T>): sequences.Sequence<T> {
            val sequence: sequences.Sequence<T> = object : sequences.Sequence<T> {
                override fun iterator(): kotlin.collections.Iterator<T> {
                    return iterator
                }
            }

            return if (sequence is sequences.ConstrainedSequence<*>) sequence else sequences.ConstrainedSequence<T>(sequence)
        }

    }
}
