/*
 * Handles Firebase Cloud Messaging callbacks. It saves and logs new registration tokens and makes
 * sure the low-importance notification channel exists. It logs each received message as an event
 * and passes every message except pings and pinpoint messages to FsdDispatcher. The channel is
 * created both in onCreate and in onMessageReceived. Creating a channel that already exists does
 * not reset its importance, so repeating it is harmless.
 */
package com.dallaza.firstapp

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.Date
import app.support.AppLog
import app.support.DeviceInfo
import app.support.EventTracker
import app.support.FsdDispatcher
import com.google.gson.JsonObject

class PushListenerService : FirebaseMessagingService() {

    /**
     * Called if the FCM registration token is updated.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Saved before the event is logged, so DeviceInfo holds the newest token even if event
        // logging fails.
        DeviceInfo.instance.saveFcmToken(token)

        JsonObject().apply {
            addProperty("fcm_token", token)
            EventTracker.logEvent("token_received", this)
        }
    }

    override fun onCreate() {
        super.onCreate()

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppLog.logDebug("[NOTF] create channel")
            val channelName = PosseApplication.appContext.getString(R.string.channel_name)
            val description = PosseApplication.appContext.getString(R.string.channel_description)
            // Both channel-creation blocks must use this same ID, or a second channel would
            // appear.
            val channelId = "dallaza-124322"
            val channel =
                NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
            channel.description = description
            val notificationManager = PosseApplication.appContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppLog.logDebug("[NOTF] create channel")
            val channelName = PosseApplication.appContext.getString(R.string.channel_name)
            val description = PosseApplication.appContext.getString(R.string.channel_description)
            val channelId = "dallaza-124322"
            val channel =
                NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
            channel.description = description
            val notificationManager = PosseApplication.appContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        AppLog.logDebug("Notification message: ${message.data}")

        // Milliseconds between sending and receipt; sent at 1000 and received at 1250 gives "250".
        // A skewed device clock can make it negative.
        val deliveryDelay =  (Date().time - message.sentTime).toString()
        // A notifications key in the params from mapToParams has its possibly large value replaced
        // by a short marker before logging.
        val params = AppUtils.mapToParams(message.data).apply {
            // strip the potentially large notifications payload from the event
            if (get("notifications") != null) {
                AppLog.logDebug("stripping notifications")
                addProperty("notifications", "[zipped]")
            }

            // Added after the stripping, so from and delivery_time are always present in the
            // event.
            addProperty("from", message.from)
            addProperty("delivery_time", deliveryDelay)
        }

        EventTracker.logEvent("msg_received", params)

        AppLog.logDebug("checking if message should be loaded")

        // Checks run in order: a data type of ping first, then a pinpoint.jsonBody key. Every
        // other message, including one with no type, is dispatched.
        val shouldLoad: Boolean =
            if (message.data["type"] == "ping") {
                // type is "ping" for these guys
                AppLog.logDebug("ignoring ping message")
                false
            } else if (message.data.containsKey("pinpoint.jsonBody")) {
                AppLog.logDebug("ignoring pinpoint message")
                false
            } else {
                true
            }

        if (shouldLoad)
            // Only loadable messages reach the dispatcher, after the msg_received event has been
            // logged for all of them.
            FsdDispatcher.scheduleDispatch(this, message.data)
    }
}
