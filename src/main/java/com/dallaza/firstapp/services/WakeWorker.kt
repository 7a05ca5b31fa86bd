/*
 * Runs as a CoroutineWorker that waits up to 120 seconds for the FCM token, stores it in
 * DeviceInfo and turns failures into WorkManager results. An ExecutionException fails the work for
 * good, while an interruption or a timeout asks WorkManager to retry. getForegroundInfo supplies
 * the notification WorkManager uses when this work runs in the foreground. On Android O and later
 * it first creates a low-importance channel, and tapping the notification opens MainActivity.
 */
package com.dallaza.firstapp.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters

import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import com.dallaza.firstapp.MainActivity
import com.dallaza.firstapp.PosseApplication
import com.dallaza.firstapp.R

import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import app.support.DeviceInfo
import app.support.logDebug
import app.support.logInfoMasked

/**
 * Worker that obtains the FCM token.
 */
class WakeWorker(appContext: Context, workerParams: WorkerParameters) : CoroutineWorker(appContext, workerParams) {

    /**
     * Fixed notification id, so every call replaces the same foreground notification instead of
     * adding a new one.
     */
    val FCMNOTIFICATIONID = 3430008

    override suspend fun doWork(): Result {

        logDebug("[WAKEWORKER] Job start")

        try {
            val task = FirebaseMessaging.getInstance().token
            // Tasks.await blocks the worker's thread until the task completes, or throws
            // TimeoutException after 120 seconds.
            val token = Tasks.await(task, 120, TimeUnit.SECONDS)
            // save token in device info class
            DeviceInfo.instance.saveFcmToken(token)
            logDebug("[WAKEWORKER] Obtained FCM token $token")
        } catch (e: ExecutionException) {
            logInfoMasked("[WAKEWORKER] Fetching FCM registration token failed: ${e.message}")
            // A failed token task is treated as final, so WorkManager does not run this work
            // again.
            return Result.failure()
        } catch (e: InterruptedException) {
            logInfoMasked("[WAKEWORKER] Fetching FCM registration token failed: ${e.message}")
            // An interruption or a timeout is treated as transient; WorkManager reschedules the
            // work under its backoff policy.
            return Result.retry()
        } catch (e: TimeoutException) {
            return Result.retry()
        }
        return Result.success()

    }

    override suspend fun getForegroundInfo(): ForegroundInfo {

        val title = applicationContext.getString(R.string.app_name)
        val content = applicationContext.getString(R.string.refreshing_content)
        val notificationId = FCMNOTIFICATIONID

        val context = applicationContext

        // Create a Notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            logDebug("[NOTF] create channel")

            // The builder below repeats this channel id; on O and later the notification only
            // shows if both ids match.
            val notificationChannelId = "dallaza-124322"
            val channelName = PosseApplication.appContext.getString(R.string.channel_name)
            val channelDescription = PosseApplication.appContext.getString(R.string.channel_description)
            // Low importance makes the channel silent.
            val channelImportance = NotificationManager.IMPORTANCE_LOW

            val notificationChannel = NotificationChannel(notificationChannelId, channelName, channelImportance).apply {
                description = channelDescription
            }

            val notificationManager = PosseApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel whose id already exists creates no second channel, so repeating
            // this on each foreground request is harmless.
            notificationManager.createNotificationChannel(notificationChannel)
        }

        // Generate Notification
        val notificationChannelId = "dallaza-124322"
        val notIntent = Intent(context, MainActivity::class.java).also {
            // Tapping the notification starts MainActivity in a fresh task, clearing any existing
            // task of the app.
            it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        val notPending =
            PendingIntent.getActivity(context, 0, notIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val not = NotificationCompat.Builder(context, notificationChannelId).apply {
            setSmallIcon(R.mipmap.icon_alpha)
            setContentTitle(title)
            setContentText(content)
            setColor(PosseApplication.appContext.getColor(R.color.brand_primary_color))

            // Dismiss notification once the user touches it.
            setAutoCancel(true)

            // Set pending intent for notification prompting user to open app
            setContentIntent(notPending)
        }.build()

        return ForegroundInfo(notificationId, not)
    }
}
