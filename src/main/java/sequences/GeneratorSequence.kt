package sequences

/**
 * A sequence that returns values through calling a function.
 */
public class GeneratorSequence<T : kotlin.Any> public constructor(@JvmField public val seed: () -> T?, @JvmField public val nextFunction: (T) -> T?) : sequences.Sequence<T> {
    /**
     * Each iterator calls seed again, so every traversal restarts from the seed.
     */
    override operator fun iterator(): kotlin.collections.Iterator<T> {
        return GeneratorIterator()
    }

    public inner class GeneratorIterator : kotlin.collections.Iterator<T> {
        @JvmField
        public var nextValue: T? = null

        @JvmField
        public var nextState: kotlin.Int = -2 // -2 for initial unknown, -1 for next unknown, 0 for done, 1 for continue

        public fun calcNext() {
            // A null from seed or nextFunction ends the sequence; state -2 means seed has not run
            // yet.
            nextValue = if (nextState == -2) seed() else nextFunction(nextValue!!)
            nextState = if (nextValue == null) 0 else 1
        }

        override fun next(): T {
            if (nextState < 0) {
                calcNext()
            }
            if (nextState == 0) {
                // Once state is 0 it stays 0, so nextFunction is never called again.
                throw kotlin.NoSuchElementException()
            }
            val result: T = nextValue as T
            // nextValue is kept because nextFunction needs it to compute the following value
            nextState = -1
            return result
        }

        /**
         * Repeated hasNext calls compute the value once and do not advance.
         */
        override fun hasNext(): kotlin.Boolean {
            if (nextState < 0) {
                calcNext()
            }
            return nextState == 1
        }
    }
}
