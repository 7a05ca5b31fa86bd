package com.dallaza.firstapp.services

import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.IBinder
import android.os.Parcelable
import com.dallaza.firstapp.R
import com.dallaza.firstapp.utils.DefaultScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.support.AppLog
import app.support.NotificationHelper
import app.support.RemoteConfigHelper

/**
 * Base for short-lived foreground services: each start posts the notification, holds a WiFi lock,
 * runs doWork, then stops itself after a remotely configured delay.
 */
abstract class ForegroundService : Service() {

    private val scope = DefaultScope()
    private var running = false
    private var wifiLock: WifiManager.WifiLock? = null
    /**
     * A plain SupervisorJob at first, so reset() can cancel it before any stop timer exists.
     */
    private var stopServiceJob: Job = SupervisorJob()

    companion object {
        private const val SERVICE_NOTIFICATION_ID = 234472690
    }

    override fun onCreate() {
        super.onCreate()
        running = true
    }

    override fun onDestroy() {
        super.onDestroy()
        running = false
        reset()
    }

    /**
     * Synchronized because both onStartCommand and onDestroy call it on this instance.
     */
    @Synchronized
    private fun reset() {
        stopServiceJob.cancel()
        wifiLock?.release()

        // Subclasses run after the stop timer is cancelled and the WiFi lock released.
        onReset()
    }

    open fun onReset() {}

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    @Synchronized
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {

        // Reset the stop service job if the service is already running
        reset()

        // acquire WiFi lock
        val wm = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // A repeat start overwrites this field, so reset() above must release the previous lock
        // first.
        wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "fsd-wifi-lock")
        wifiLock?.acquire()

        NotificationHelper.createChannel()

        val appName = resources.getString(R.string.app_name)
        val contentText = resources.getString(R.string.refreshing_content)

        // Callers must supply this extra; a missing one makes the cast throw before the service
        // goes foreground.
        val pendingIntent = intent.getParcelableExtra<Parcelable>("pendingNotificationIntent") as PendingIntent

        val builder = NotificationHelper.buildNotification(appName, contentText, pendingIntent)

        // Posted before doWork so the service is in the foreground before any work begins.
        startForeground(SERVICE_NOTIFICATION_ID, builder.build())

        AppLog.logInfo("ForegroundService: notification posted")

        // Runs after the notification is posted and before the stop timer starts.
        doWork(intent, startId)

        // Start the timer to stop the service
        stopServiceJob = stopAfterDelay()

        // Not restarted after the process is killed, so onStartCommand never receives a null
        // intent here.
        return START_NOT_STICKY
    }

    private fun stopAfterDelay(): Job {
        AppLog.logInfo("ForegroundService: stopAfterDelay started")
        // Stopping the service after a specific delay.
        return scope.launch {
            // The value is in seconds: "30" waits 30 000 ms. A non-integer value throws here.
            val stopAfter = RemoteConfigHelper.getString("foreground-service-timeout").toInt()
            delay(stopAfter * 1000L)
            stopSelf()
            AppLog.logInfo("ForegroundService: stopSelf() called")
        }
    }

    open fun doWork(intent: Intent, startId: Int) {}
}
