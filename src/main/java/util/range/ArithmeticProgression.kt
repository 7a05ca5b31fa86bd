package util.range

/**
 * The values from [start] towards [endInclusive] by [step]; [last] is the last value reached.
 */
open class ArithmeticProgression(start: Int, endInclusive: Int, val step: Int) {
    val first: Int = start
    val last: Int = when {
        step > 0 && start < endInclusive -> endInclusive - Math.floorMod(endInclusive.toLong() - start, step.toLong()).toInt()
        step < 0 && start > endInclusive -> endInclusive + Math.floorMod(start.toLong() - endInclusive, -step.toLong()).toInt()
        else -> endInclusive
    }

    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last
}
