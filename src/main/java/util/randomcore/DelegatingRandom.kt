/*
 * Adapts a java.util.Random, fetched anew from delegate() on every call, to Kotlin's Random,
 * passing each draw straight through.
 */
package util.randomcore

import kotlin.random.Random

/**
 * A [Random] that hands every call to the [java.util.Random] that [delegate] returns.
 */
abstract class DelegatingRandom : Random() {
    abstract fun delegate(): java.util.Random

    /**
     * Keeps the top bitCount bits of one nextInt. The mask is all ones for bitCount 1 to 32 and
     * zero for 0, so 8 gives 0..255 and 0 gives 0, though ushr(32) shifts nothing.
     */
    override fun nextBits(bitCount: Int): Int = delegate().nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)
    override fun nextInt(): Int = delegate().nextInt()
    override fun nextInt(until: Int): Int = delegate().nextInt(until)
    override fun nextLong(): Long = delegate().nextLong()
    override fun nextBoolean(): Boolean = delegate().nextBoolean()
    override fun nextDouble(): Double = delegate().nextDouble()
    override fun nextFloat(): Float = delegate().nextFloat()
    override fun nextBytes(array: ByteArray): ByteArray = array.also { delegate().nextBytes(it) }
}
