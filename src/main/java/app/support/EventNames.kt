/*
 * Holds a fixed, ordered list of twenty event name strings; this object only declares it and
 * nothing here reads or changes it.
 */
package app.support

object EventNames {
    val eventNames = listOf(
        "HEARTBEAT",
        "UPDATE_DAYCOUNT",
        "WATCHDOG",
        "WATCHDOG1",
        "WATCHDOG2",
        "WATCHDOG3",
        "WATCHDOG4",
        "SCHEDULED_RULE",
        "SCHEDULED_COMMAND",
        "REPORT_EVENTS",
        "WEBVIEW_DIAG_REPORT",
        "SCHEDULED_BANNER_COMMAND",
        "BANNER",
        "POLL",
        "REPORT_DIAG",
        "DEMO",
        "OUT_OF_FOCUS_TOO_LONG",
        "NOTIFICATION_CLICK",
        "REPORT_DATA",
        "SESSION_BANNER_REPORT"
    )
}
