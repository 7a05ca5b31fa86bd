package util.range

import java.util.NoSuchElementException

/**
 * Iterator over an arithmetic progression of [Int] values.
 *
 * Generates values from [start] to [finalValue] (inclusive) stepping by [step].
 * A negative step iterates downward.
 */
class IntRangeIterator(
    start: Int,
    val finalValue: Int,
    val step: Int,
) : IntIterator() {

    /**
     * Empty when start is already past finalValue in the step's direction, e.g. start 5, final 3,
     * step 1.
     */
    var hasMore: Boolean = if (step > 0) start <= finalValue else start >= finalValue
    var next: Int = if (hasMore) start else finalValue

    override fun hasNext(): Boolean = hasMore

    /**
     * Returns the next value in the sequence.
     *
     * @throws NoSuchElementException when iteration is exhausted.
     */
    override fun nextInt(): Int {
        val c = next
        if (c == finalValue) {
            // An empty iterator starts at finalValue with hasMore false, so the first call throws.
            if (!hasMore) throw NoSuchElementException()
            hasMore = false
        } else {
            next = step + c
        }
        return c
    }
}
