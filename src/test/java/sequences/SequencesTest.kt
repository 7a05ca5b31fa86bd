/*
 * Checks the lazy sequence classes here. GeneratorSequence runs a seed function, then a next
 * function until it returns null. DropSequence skips leading items, and chained drops add up.
 * TransformingSequence maps each item. SequenceIterable adapts each one for toList.
 */
package sequences

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class SequencesTest {
    /**
     * Yields from, from-1, ..., 1; the next function returns null at 1, which ends it.
     */
    private fun countdown(from: Int) = GeneratorSequence({ from }, { if (it > 1) it - 1 else null })

    @Test
    fun generatorRestartsFromSeedAndEndsOnNull() {
        val sequence = countdown(3)
        // Iterating twice gives 3, 2, 1 both times, so each iteration restarts from the seed.
        assertEquals(listOf(3, 2, 1), SequenceIterable(sequence).toList())
        assertEquals(listOf(3, 2, 1), SequenceIterable(sequence).toList())
        val iterator = GeneratorSequence<Int>({ null }, { it }).iterator()
        assertFalse(iterator.hasNext())
    }

    @Test
    fun dropsMergeAndTransformRunsPerElement() {
        // Drops of 1 then 2 skip 6, 5 and 4, leaving 3, 2, 1.
        val dropped = DropSequence(countdown(6), 1).drop(2)
        assertEquals(listOf(3, 2, 1), SequenceIterable(dropped).toList())
        assertEquals(listOf("3", "2", "1"), SequenceIterable(TransformingSequence(dropped) { it.toString() }).toList())
        // Dropping more items than exist gives an empty list, not an error.
        assertEquals(emptyList<Int>(), SequenceIterable(DropSequence(countdown(2), 5)).toList())
    }
}
