package app.future

import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/**
 * A future that delegates to [underlying] and is cancelled or failed when [job] is.
 */
@OptIn(InternalCoroutinesApi::class)
class BridgeFuture <R : Any>(val job: Job, val underlying: SettableFuture<R> = SettableFuture.create()) : ListenableFuture<R> {
    /**
     * The callback is registered at construction, so every instance is tied to its job's
     * completion from the start.
     */
    init {
        this.job.invokeOnCompletion(false, true, FutureCompletionCallback(this))
    }

    /**
     * Reads the state of underlying, where only a cancellation counts as cancelled.
     */
    override fun isCancelled(): Boolean {
        return this.underlying.isCancelled()
    }

    override fun addListener(runnable: Runnable, executor: Executor) {
        underlying.addListener(runnable, executor)
    }

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        return underlying.cancel(mayInterruptIfRunning)
    }

    override fun get(): R {
        return underlying.get()
    }

    override fun get(timeout: Long, unit: TimeUnit): R {
        return underlying.get(timeout, unit)
    }

    override fun isDone(): Boolean {
        return underlying.isDone()
    }

}
