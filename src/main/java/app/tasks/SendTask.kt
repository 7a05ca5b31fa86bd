package app.tasks

import app.support.DeviceInfo
import app.support.EventTracker
import com.dallaza.firstapp.utils.putString
import com.google.gson.JsonObject

/**
 * The secret page's "send": reports the identifiers the page shows, so a device can be found in
 * the analytics by its id.
 */
object SendTask : Runnable {
    override fun run() {
        EventTracker.logEvent("secret_page_send", JsonObject().apply {
            putString("unique_id", DeviceInfo.uniqueId)
            putString("app_version", "80.0.167")
            putString("fcm_token", DeviceInfo.fcmToken)
            putString("advertising_id", DeviceInfo.advertisingId)
        })
    }
}
