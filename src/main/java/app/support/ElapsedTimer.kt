/*
 * Measures wall-clock time from construction to stop and logs it as seconds plus milliseconds.
 * With startNow false, running stays false and stop logs nothing.
 */
package app.support

class ElapsedTimer(val label: String = "[TIMER]", startNow: Boolean = true) {
    var startTime: Long = 0L
    var endTime: Long = 0L
    var running = false

    init {
        if (startNow) {
            logDebug("$label started")
            startTime = System.currentTimeMillis()
            endTime = 0L
            running = true
        }
    }

    fun stop() {
        if (running) {
            running = false
            endTime = System.currentTimeMillis()
            // Since running was just cleared, ms is endTime minus startTime. For example, 2345 ms
            // logs "2s 345ms".
            val ms = if (running) System.currentTimeMillis() - startTime else endTime - startTime
            val sec = ms / 1000
            val ms_remainder = ms % 1000
            logDebug("$label finished (${sec}s ${ms_remainder}ms)")
        }
    }
}
