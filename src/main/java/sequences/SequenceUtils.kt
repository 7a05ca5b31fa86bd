package sequences

import r4.y_2

public open class SequenceUtils : y_2() {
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
