package app.support

import com.dallaza.firstapp.formatDate

/**
 * Provides setters and getters for the grid that represents the FSD unlock times.
 */
object UnlockSchedule {
    @JvmField val instance: UnlockSchedule = this
    val settingsStore = PreferenceStore("settings")

    /**
     * Gets the unlock schedule grid.
     *
     * Intended to represent a map of hour keys to a boolean indicating whether FSD content
     * is unlocked.
     */
    val unlockSchedule: Map<String, Boolean>
        get() {
            // Whitespace and braces are stripped, so both "{0000=true, 0100=false}" and
            // "0000=true,0100=false" parse to the same map.
            val unlockMoment = settingsStore.getValue("unlock_moment") as String?
            val sanitized = unlockMoment?.replace("\\s+|\\{|\\}".toRegex(), "")
            val scheduleMap = LinkedHashMap<String, Boolean>()
            if (sanitized != null && !sanitized.isBlank()) {
                val timeSlots = sanitized.split(",")
                for (timeSlot in timeSlots) {
                    val entry = timeSlot.split("=")
                    if (entry.size == 2) {
                        val time = entry[0]
                        // Any value other than "true", ignoring case, becomes false.
                        val unlockValue = entry[1].toBoolean()
                        scheduleMap[time] = unlockValue
                    } else {
                        // A malformed pair is logged and skipped; the other pairs are kept.
                        val msg = "Error parsing key/value pair \"$timeSlot\""
                        logError(msg, Throwable(msg))
                    }
                }
            }
            // If nothing parsed, every hour takes the fsd_enabled value.
            return if (scheduleMap.isEmpty()) defaultSchedule(isFsdEnabled) else scheduleMap
        }

    /**
     * Default setting to the specified unlocked value for every slot.
     *
     * @param unlocked the value to set all hours.
     *
     * @return the default unlock schedule with the specified value in every slot.
     */
    fun defaultSchedule(unlocked: Boolean): Map<String, Boolean> {
        val timeslots = LinkedHashMap<String, Boolean>()
        for (i in 0..23) {
            // Keys run "0000", "0100" … "2300", 24 slots.
            timeslots[String.format("%02d00", i)] = unlocked
        }
        return timeslots
    }

    /**
     * Gets whether FSD is enabled.
     *
     * @return true if FSD is enabled, otherwise false.
     */
    val isFsdEnabled: Boolean
        get() = settingsStore.getValue("fsd_enabled") as Boolean? ?: true

    /**
     * Gets whether the current hour is an unlocked slot.
     *
     * @param schedule the schedule to use to determine whether the current hour is unlocked, or
     * (by default) the current unlock schedule.
     *
     * @return true if FSD should be enabled, otherwise false.
     */
    @JvmOverloads
    fun isScheduledNow(schedule: Map<String, Boolean> = unlockSchedule): Boolean {
        return isHourEnabled("HH".formatDate() + "00", schedule)
    }

    /**
     * Gets whether the given hour is an unlocked slot.
     *
     * @param hour the hour to look for.
     * @param schedule the schedule to use to determine whether the given hour is unlocked, or
     * (by default) the current unlock schedule.
     *
     * @return true if [hour] is an unlocked slot, otherwise false.
     */
    @JvmOverloads
    fun isHourEnabled(hour: String, schedule: Map<String, Boolean> = unlockSchedule): Boolean {
        // An hour absent from the schedule falls back to isFsdEnabled.
        return schedule[hour] ?: isFsdEnabled
    }

    /**
     * Saves the unlock schedule asynchronously.
     *
     * @param schedule the schedule to save.
     */
    fun saveSchedule(schedule: Map<String, Boolean>) {
        val settingsEditor = PreferenceEditor(settingsStore)
        // Output looks like "0000=true,0100=false", the form the getter parses.
        val unlockMomentBuilder = StringBuilder(250)
        for ((key, value) in schedule) {
            if (unlockMomentBuilder.isNotEmpty()) {
                unlockMomentBuilder.append(",")
            }
            unlockMomentBuilder.append("$key=$value")
        }
        val unlockMomentJson = unlockMomentBuilder.toString()
        // putValue skips the write and listeners when the string is unchanged.
        settingsEditor.putValue("unlock_moment", unlockMomentJson)
        settingsEditor.apply()
    }
}
