package app.future

import java.util.concurrent.CancellationException

/**
 * Completion handler for the job that cancels or fails the owner's future.
 */
class FutureCompletionCallback<R : Any>(
    private val owner: BridgeFuture<R>
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?): Unit {
        when (cause) {
            null -> {
                // no additional effects required, null should not come through before the future has been completed
                require(owner.underlying.isDone)
            }
            is CancellationException -> {
                owner.underlying.cancel(true)
            }
            else -> {
                // The inner cause is passed on when the job's failure wraps one; otherwise the
                // failure itself is passed.
                owner.underlying.setException(cause.cause ?: cause)
            }
        }
        return Unit
    }
}
