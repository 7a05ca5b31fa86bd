/*
 * Sends named analytics events through FirebaseEventUtils, stamping each payload with a fresh
 * UUID, the name, a millisecond timestamp, live power and network flags from DeviceInfo, a
 * dark/light label and the launch source. The builder overload and logNavigation both build a
 * JsonObject and pass it to the main logEvent, so every event takes the same path.
 */
package app.support

import android.content.res.Configuration
import com.dallaza.firstapp.PosseApplication
import com.dallaza.firstapp.utils.FirebaseEventUtils
import com.google.gson.JsonObject
import java.util.UUID

object EventTracker {
    /**
     * The default JsonObject is built anew on each call; a caller's own detail object gets these
     * properties added to it.
     */
    @JvmStatic @JvmOverloads
    fun logEvent(
        name: String,
        detail: JsonObject = JsonObject()
    ) {
        logDebug("[EVEU] event: $name")
        val id = UUID.randomUUID().toString()
        // Same-named keys already in the caller's detail are replaced, since addProperty
        // overwrites existing members.
        detail.addProperty("id", id)
        detail.addProperty("name", name)
        detail.addProperty("timestamp",System.currentTimeMillis())
        detail.addProperty("doze_mode", DeviceInfo.isDozeMode)
        detail.addProperty("plugged_in", DeviceInfo.isPluggedIn)
        detail.addProperty("power_save_mode", DeviceInfo.isPowerSaveMode)
        detail.addProperty("network_metered", DeviceInfo.isMetered)
        val configuration = PosseApplication.applicationContext().resources.configuration
        val currentNightMode = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val darkThemePreference = PreferenceStore(name = "DarkTheme")
        val darkThemeSetting = darkThemePreference.getValue<Int?>("dark_theme") ?: -1
        // Mirrors DeviceInfo.isDarkTheme but keeps the source: 1 and 2 are user overrides,
        // anything else follows the system night mode, e.g. unset (-1) with night mode off gives
        // "system_light".
        detail.addProperty("dark_light", when (darkThemeSetting) {
            1 -> "user_light"
            2 -> "user_dark"
            else -> if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) "system_dark" else "system_light"
        })

        detail.addProperty("launch_source", PosseApplication.trafficSource.toString())
        logDebug("[EVEU] payload: $detail")
        FirebaseEventUtils.send(name, detail)
    }

    fun logEvent(name: String, build: JsonObject.() -> Unit) = logEvent(name, JsonObject().apply(build))

    @JvmStatic
    fun logNavigation(fromType: String, fromUrl: String, toType: String, toUrl: String) {
        val eventPayload = JsonObject()
        val fromPayload = JsonObject()
        val toPayload = JsonObject()
        fromPayload.addProperty("type", fromType)
        // Query strings are cut off, so "/page?id=7" is logged as "/page"; a URL with no '?' is
        // kept whole.
        fromPayload.addProperty("url", fromUrl.substringBefore("?"))
        toPayload.addProperty("type", toType)
        toPayload.addProperty("url", toUrl.substringBefore("?"))
        eventPayload.add("from", fromPayload)
        eventPayload.add("to", toPayload)
        logEvent(name = "navigation", detail = eventPayload)
    }
}
