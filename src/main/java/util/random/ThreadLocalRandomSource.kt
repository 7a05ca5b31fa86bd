/*
 * Supplies DelegatingRandom with ThreadLocalRandom.current(), fetched on each call so every
 * calling thread uses its own generator.
 */
package util.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import util.randomcore.DelegatingRandom

/**
 * Bridges [DelegatingRandom] to [ThreadLocalRandom].
 */
class ThreadLocalRandomSource : DelegatingRandom() {

    override fun delegate(): Random = ThreadLocalRandom.current()
}
