package com.dallaza.firstapp.utils

import kotlinx.coroutines.*

class FlowController {
    /**
     * the helper function is used to delay a function
     * if debounce is called again before the delay ends, the pending call is cancelled and the delay restarts
     *
     * usage:
     * private val delayFun = FlowController();
     *
     * fun main {
     *  delayFun.debounce(DELAY_TIME) { msg1 }
     *  delayFun.debounce(DELAY_TIME) { msg2 }
     *  delayFun.debounce(DELAY_TIME) { msg3 }
     * }
     *
     * @result
     * only msg3 is printed
     * msg1 and msg2 are cancelled
     */

    @Volatile
    private var job: Job? = null
    private val scope = DefaultScope()

    // Synchronized so two threads cannot both launch after one cancel, which would leave two
    // pending calls.
    @Synchronized
    fun debounce(millis: Long, function: () -> Unit) {
        job?.cancel()
        job = scope.launch {
            // Cancelling while in delay skips function; once function has started, cancel does not
            // interrupt it.
            delay(millis)
            function()
        }
    }
}
