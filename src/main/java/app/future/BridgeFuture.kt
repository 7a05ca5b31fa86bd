package app.future

import e2.a_2
import e2.c_2
import fc.e1_2
import fc.j1_2
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/**
 * A future that delegates to [underlying] and is cancelled or failed when [job] is.
 */
class BridgeFuture <R>(val job: e1_2, val underlying: c_2<R> = c_2()) : w7.a_2<R> {
    /**
     * The callback is registered at construction, so every instance is tied to its job's
     * completion from the start.
     */
    init {
        (this.job as j1_2).f(false, true, FutureCompletionCallback(this))
    }

    /**
     * Reads the state of underlying directly, and only an a_2.c_2 state counts as cancelled.
     */
    override fun isCancelled(): Boolean {
        return this.underlying.a is a_2.c_2
    }

    override fun c(runnable: Runnable?, executor: Executor?) {
        underlying.c(runnable, executor)
    }

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        return underlying.cancel(mayInterruptIfRunning)
    }

    override fun get(): R {
        return underlying.get()
    }

    override fun get(timeout: Long, unit: TimeUnit?): R {
        return underlying.get(timeout, unit)
    }

    override fun isDone(): Boolean {
        return underlying.isDone()
    }

}
