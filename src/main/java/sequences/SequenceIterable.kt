/*
 * Adapts a Sequence to Iterable so it can be used in for loops and collection functions, passing
 * every iterator call to the sequence.
 */
package sequences

public class SequenceIterable<out T : kotlin.Any?> : kotlin.collections.Iterable<T> {
    @JvmField
    public val sequence: sequences.Sequence<T>

    public constructor(sequence: sequences.Sequence<T>) {
        this.sequence = sequence
    }

    override fun iterator(): kotlin.collections.Iterator<T> {
        return sequence.iterator()
    }
}
