/*
 * Requests the FCM token asynchronously, stores it in DeviceInfo when the task succeeds and logs
 * the failure otherwise. doWork returns as soon as the listener is registered, and the service
 * stops itself for this start only when that listener runs, whatever the outcome.
 */
package com.dallaza.firstapp.services

import android.content.Intent

import com.google.firebase.messaging.FirebaseMessaging

import app.messaging.support.LogHelper
import app.support.DeviceInfo
import app.support.EventTracker
import app.support.logDebug
import app.support.logError

/**
 * Foreground service that obtains the FCM token.
 */
class WakeForegroundService : ForegroundService() {

    override fun doWork(intent: Intent, startId: Int){

        logDebug("[DEVICE] Collecting FCM token")
        EventTracker.logEvent("wake_service")

        // Retrieve FCM token
        FirebaseMessaging.getInstance().getToken()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val token = task.result
                    DeviceInfo.instance.saveFcmToken(token)
                    logDebug("[DEVICE] Obtained FCM token $token")
                } else {
                    val exception = task.exception
                    when (exception) {
                        // A failed task with no exception still gets logged, through LogHelper
                        // rather than logError.
                        null -> LogHelper.logFcmError("[DEVICE] Failed to retrieve FCM token - no exception", "msg", "[DEVICE] Failed to retrieve FCM token - no exception", "[DEVICE] Failed to retrieve FCM token - no exception")
                        else -> logError("[DEVICE] Failed to retrieve FCM token ", exception)
                    }
                }
                // stopSelf with this startId leaves the service running if a newer start request
                // has arrived in the meantime.
                stopSelf(startId)   // terminate service
            }

    }

}
