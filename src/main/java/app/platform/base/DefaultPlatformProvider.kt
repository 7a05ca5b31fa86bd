package app.platform.base

import kotlin.random.Random
import util.random.ThreadLocalRandomSource

open class DefaultPlatformProvider {
    /**
     * A new ThreadLocalRandomSource instance is built on every call.
     */
    open fun defaultPlatformRandom(): Random {
        return ThreadLocalRandomSource()
    }
}
