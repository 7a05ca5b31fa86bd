/*
 * Inclusive integer range with step 1, whose equality treats all empty ranges as equal.
 */
package util.range

class IntRange(start: Int, end: Int) : ArithmeticProgression(start, end, 1) {

    override fun equals(other: Any?): Boolean {
        if (other is IntRange) {
            // Any range whose first exceeds its last equals any other empty one, EMPTY included.
            return if (isEmpty() && other.isEmpty()) {
                true
            } else {
                first == other.first && last == other.last
            }
        }
        return false
    }

    override fun hashCode(): Int {
        // Every empty range hashes to -1, matching equals; first 2 and last 5 give 31*2+5 = 67.
        return if (isEmpty()) -1 else (31 * first) + last
    }

    override fun isEmpty(): Boolean = first > last

    override fun toString(): String {
        return "$first..$last"
    }

    companion object {
        @JvmField
        val EMPTY = IntRange(1, 0)
    }
}
