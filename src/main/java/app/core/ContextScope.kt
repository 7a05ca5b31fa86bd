/*
 * Wraps a coroutine context as a scope that cancels that context when closed, so it can be used
 * with Kotlin's use blocks.
 */
package app.core

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal class ContextScope(override val coroutineContext: CoroutineContext) : Closeable, CoroutineScope {
    override fun close() {
        coroutineContext.cancel()
    }
}
