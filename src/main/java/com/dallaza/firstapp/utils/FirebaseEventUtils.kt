/*
 * Sends analytics events to Firebase and keeps Firebase user properties in sync with several app
 * stores. On first access, the init block clears legacy properties and registers a listener on
 * four stores. It then calls each listener once, so current values are sent at once and later
 * store changes send them again. User property values go through a validator with shorter limits
 * than event parameters. The number of tracked user properties is capped by a synchronized map.
 */
package com.dallaza.firstapp.utils

import android.os.Bundle
import app.support.AppLog
import app.support.DeviceInfo
import app.support.LocationTracker
import app.support.LogUtils
import app.support.TermsOfService
import app.support.UnlockSchedule
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.gson.JsonObject

object FirebaseEventUtils {

    private val analytics = Firebase.analytics

    fun send(name: String, payload: JsonObject) {
        AppLog.logDebug("[FBA] sending event $name")
        val params = Bundle().apply {
            mpPutJsonObject(payload, eventParameterValidator)

            if (payload.has( "url")) {
                payload.get("url")?.let { url ->
                    mpPutUtmParams(url.asString)
                }
            }
        }
        analytics.logEvent(name, params)

        // The check runs after logEvent, so the event is still sent and the oversize case is only
        // logged.
        if (params.size() > MAX_EVENT_PARAMETERS) {
            LogUtils.logError("Event '$name' exceeds max number of parameters ($MAX_EVENT_PARAMETERS). Extra parameters dropped.", name)
        }
    }

    private val eventParameterValidator = PropertyValidator().apply {
        logId = "Event custom parameter"
        maxKeyLength = 40
        maxValueLength = 100
        warnOnTruncate = false
        addAlwaysTruncate("url")
        addAlwaysChunked("fcm_token", "token")
    }

    private val userPropertyValidator = PropertyValidator().apply {
        logId = "Event user property"
        maxKeyLength = 25
        maxValueLength = 36
        addAlwaysTruncate("url")
        addAlwaysChunked("fcm_token", "token")
    }

    /**
     * Current user properties set via [setUserProperty].
     */
    private val userProperties = HashMap<String, String>()

    /**
     * Validate before adding a user property. If this user property is already set, allow it to be updated; the
     * count remains unchanged. Otherwise, add it to the map of tracked properties only while fewer than
     * [MAX_USER_PROPERTIES] are tracked.
     *
     * @return True if the property was added (now or previously), false otherwise.
     */
    @Synchronized
    internal fun addUserProperty(name: String, value: String): Boolean {
        // With 25 properties tracked, updating an existing name returns true, while a new name
        // returns false and is not stored.
        val added = userProperties.containsKey(name) || userProperties.size < MAX_USER_PROPERTIES
        if (added) userProperties[name] = value
        return added
    }

    /**
     * Removes the user properties listed in [legacyUserProperties].
     */
    private fun removeLegacyUserProperties() {
        legacyUserProperties.forEach { removeUserProperty(it) }
    }

    /**
     * Remove a user property identified by [name].
     */
    @Synchronized
    private fun removeUserProperty(name: String) {
        AppLog.logDebug("Removing user property '$name'")
        // Setting a null value clears the property in Firebase.
        analytics.setUserProperty(name, null)
        userProperties.remove(name)
    }

    private val legacyUserProperties = arrayListOf(
        "uid",
        "timeslot",
        "doze_mode",
        "network_metered",
        "dark_light",
        "user_defined_schedule",
        "unlock_moment1",
        "unlock_moment2",
        "unlock_moment3",
        "unlock_moment4",
        "unlock_moment5",
        "unlock_moment6",
        "unlock_moment7",
        "unlock_moment8",
        "topics"
    )

    /**
     * A null id is skipped, so any earlier id stays in place.
     */
    private fun setUserId(userId: String?) {
        userId?.let {
            analytics.setUserId(userId)
            AppLog.logDebug("Event user id set to '$it'")
        }
    }

    /**
     * A null value is skipped rather than clearing the property.
     */
    private fun setUserProperty(name: String, value: String?) {
        value?.let {
            userPropertyValidator.validateStringProperty(name, it) { key, value, status ->
                status.onSuccess {
                    if (addUserProperty(key, value)) {
                        analytics.setUserProperty(key, value)
                        AppLog.logDebug("Event user property '$key' set to '$value'")
                    } else {
                        val msg =
                            "Exceeded max number of event user properties ($MAX_USER_PROPERTIES). Property '$name' ignored."
                        LogUtils.logError(msg, msg)
                    }
                }
            }
        }
    }

    /**
     * The list of changed keys is ignored, and every change re-sends all device properties.
     */
    private val deviceChangeListener: (List<String>) -> Unit = {
        setUserId(DeviceInfo.uniqueId)
        setUserProperty("cohort", DeviceInfo.cohort?.toString())
        setUserProperty("lang", DeviceInfo.language)
        setUserProperty("time_zone", DeviceInfo.store.get("timezone") as String?)
        setUserProperty("fcm_token", DeviceInfo.fcmToken)
        setUserProperty("is_limited_ad_tracking", DeviceInfo.doNotTrack?.toString())
        setUserProperty("device_secure", (DeviceInfo.store.get("device_secure") as Boolean?)?.toString())
        setUserProperty("chrome_version", DeviceInfo.chromeVersion)
        setUserProperty("overlay", DeviceInfo.store.get("overlay")?.toString())
        setUserProperty("carrier_name", DeviceInfo.store.get("carrier_name") as String?)
        setUserProperty("samsung_version", DeviceInfo.store.get("samsung_version") as String?)
        setUserProperty("android_go", DeviceInfo.androidGo?.toString())
        setUserProperty("light_schedule", (DeviceInfo.store.get("light_schedule") as Boolean?)?.toString())
        setUserProperty("mcc_mnc", DeviceInfo.simOperator)
    }

    private val tosChangeListener: (List<String>) -> Unit = {
        setUserProperty("tos", TermsOfService.isAccepted.toString())
    }

    private val locationChangeListener: (List<String>) -> Unit = {
        setUserProperty("location", ((LocationTracker.store.get("enabled") as Boolean?) ?: false).toString())
    }

    private val scheduleChangeListener: (List<String>) -> Unit = {
        val schedule = UnlockSchedule.unlockSchedule
        val hourSchedule = StringBuilder()
        // zero-fill hours
        repeat(24) { hour ->
            val key = String.format("%02d00", hour)
            // Comparing with true counts missing or null hours as 0.
            if (schedule[key] == true) {
                hourSchedule.append(1)
            } else {
                hourSchedule.append(0)
            }
        }
        hourSchedule.toString().toLong(2).toString(16).let {
            // Hour 0 is the most significant bit of the 24-bit string. For example, only "0000"
            // and "2300" set gives 0x800001, sent as "800001". Leading zeros are dropped, so only
            // "2300" set gives "1".
            setUserProperty("unlock_moment", it)
        }
    }

    /**
     * Object members initialize in textual order, so this block must stay below the validators,
     * maps and listeners it uses, or they would still be null.
     */
    init {
        AppLog.logDebug("[FBA] Initializing FirebaseEventUtils")

        removeLegacyUserProperties()
        DeviceInfo.store.addListener(deviceChangeListener)
        TermsOfService.tosStore.addListener(tosChangeListener)
        LocationTracker.store.addListener(locationChangeListener)
        UnlockSchedule.settingsStore.addListener(scheduleChangeListener)
        // An empty list stands for "no specific keys" and pushes the initial values.
        deviceChangeListener.invoke(emptyList())
        tosChangeListener.invoke(emptyList())
        locationChangeListener.invoke(emptyList())
        scheduleChangeListener.invoke(emptyList())
    }

    /**
     * These const values are inlined at compile time, so init can read them even though they are
     * declared below it.
     */
    private const val MAX_EVENT_PARAMETERS = 25
    private const val MAX_USER_PROPERTIES = 25
}
