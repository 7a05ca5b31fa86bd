/*
 * Logs lifecycle events for the owner it observes and reacts to three of them. On start, it clears
 * the dispatch notification when the screen is on and unlocked. On resume, it logs an
 * application_launch event, and after any earlier pause it refreshes ad info in the background.
 * The paused flag is its only state and is never cleared.
 */
package com.dallaza.firstapp

import android.app.NotificationManager
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.gson.JsonObject
import com.dallaza.firstapp.services.FsdWebViewService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.support.collectAdInfo
import app.support.AppLog
import app.support.DeviceInfo
import app.support.EventTracker
import app.support.FsdDispatcher
import app.support.TermsOfService

class PosseObserver: DefaultLifecycleObserver {

    /**
     * Becomes true at the first onPause and stays true, so every later resume triggers
     * collectAdInfo.
     */
    private var paused = false

    override fun onCreate(owner: LifecycleOwner) {
        AppLog.logInfo("[LIFECYCLE] ON_CREATE")
    }

    override fun onStart(owner: LifecycleOwner) {
        AppLog.logInfo("[LIFECYCLE] ON_START")

        val deviceInfo = DeviceInfo.instance
        // clear any pending notifications if the screen is on and unlocked
        if (deviceInfo.isInteractive && !deviceInfo.isKeyguardLocked) {
            AppLog.logDebug("[NOTF] cancel old")
            val context = PosseApplication.appContext
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Cancels only the notification with FsdDispatcher.NOTIFICATION_ID, then stops the web
            // view service.
            notificationManager.cancel(FsdDispatcher.NOTIFICATION_ID)
            FsdWebViewService.stopService(5)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        AppLog.logInfo("[LIFECYCLE] ON_RESUME")
        JsonObject().apply {
            // first activation - either tos_page or content_page
            addProperty("source", PosseApplication.trafficSource.source)
            addProperty("type", if (shouldShowTos()) "tos_page" else "content_page")
            val deviceInfo = DeviceInfo.instance
            addProperty("screen_on", deviceInfo.isInteractive)
            addProperty("plugged_in", deviceInfo.isPluggedIn)
            // Logged on every resume, including the first; this is the JsonObject being built
            // inside apply.
            EventTracker.logEvent("application_launch", this)
        }
        // check the advertising id if resumed from background
        if (paused) {
            // Runs on the IO dispatcher in DeviceInfo's scope, which keeps the lookup off the main
            // thread.
            DeviceInfo.scope.launch(Dispatchers.IO) { collectAdInfo() }
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        paused = true
    }

    override fun onStop(owner: LifecycleOwner) {
        AppLog.logInfo("[LIFECYCLE] ON_STOP")
    }
}

/**
 * A function, so each call reads needsAcceptance afresh.
 */
private fun shouldShowTos() = TermsOfService.needsAcceptance
