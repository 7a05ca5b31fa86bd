/*
 * Abstract base holding an action's schedule: interval, minimum wake time, idle and roaming flags,
 * fixed times, dates, time windows and retry intervals.
 */
package com.dallaza.client.mp5.lib.model

import androidx.annotation.Keep
import java.sql.Time
import java.util.Date

@Keep
abstract class ScheduledJsonAction : PersistedJsonConfig(), ScheduledAction {

    /**
     * Only scheduledInterval has a public setter; every other property here can be assigned only
     * inside this class.
     */
    var scheduledInterval: Long = 0
    var minWakeMills: Long = 0
        private set
    var isAllowWhenIdle: Boolean = false
        private set
    var isRandomizeIntervalWhenNotInTimeWindow: Boolean = false
        private set
    /**
     * The list properties stay null until assigned, so readers must handle null.
     */
    var scheduledTimes: ArrayList<Time>? = null
        private set
    var timeWindows: ArrayList<TimeWindow>? = null
        private set
    var scheduledDates: ArrayList<Date>? = null
        private set
    var isDisableRetries: Boolean = false
        private set
    var retryIntervals: ArrayList<Int>? = null
        private set
    var isRetriesOverRide: Boolean = false
        private set
    var isDisable_when_roaming: Boolean = false
        private set
    var isDisabled: Boolean = false
        private set

    companion object {
        private const val serialVersionUID = -7315316666355033017L
    }

}
