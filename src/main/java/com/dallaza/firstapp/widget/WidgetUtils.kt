/*
 * Asks every placed widget of three provider classes to refresh, either at once or through a
 * WorkManager job that waits for a network connection. Each provider gets an
 * ACTION_APPWIDGET_UPDATE broadcast listing only its own widget ids. The deferred path ends in the
 * same updateWidgets call, made from the worker once the constraint is met.
 */
package com.dallaza.firstapp.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.dallaza.client.mp5.lib.newsreader.ui.WidgetProviderResizable
import providers.WidgetProviderAlt
import providers.WidgetProviderMain
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.Collections

public object WidgetUtils {
    private fun <T : WidgetProviderBase> updateWidgetProvider(context: Context, providerClass: Class<T>) {
        // Looks up the ids of widgets placed for this provider; when there are none, no broadcast
        // is sent.
        val appWidgetIds: IntArray? = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, providerClass as Class<*>))
        if (appWidgetIds?.isNotEmpty() == true) {
            val intent = Intent(context, providerClass as Class<*>)
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            // The ids go under the key EXTRA_REFRESH_IDS rather than
            // AppWidgetManager.EXTRA_APPWIDGET_IDS, so the receiver has to read this key.
            intent.putExtra("EXTRA_REFRESH_IDS", appWidgetIds)
            intent.setFlags(intent.getFlags())
            context.sendBroadcast(intent)
        }
    }

    public fun updateWidgets(context: Context) {
        updateWidgetProvider(context, WidgetProviderMain::class.java)
        updateWidgetProvider(context, WidgetProviderResizable::class.java)
        updateWidgetProvider(context, WidgetProviderAlt::class.java)
    }

    public fun updateWidgetsWhenConnected(context: Context) {
        val constraintsBuilder = Constraints.Builder()
        constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED)
        val constraints: Constraints = constraintsBuilder.build()
        val requestBuilder = OneTimeWorkRequest.Builder(UpdateWidgetsWorker::class.java)
        requestBuilder.setConstraints(constraints)
        requestBuilder.addTag("updateWidgets")
        val workRequest: OneTimeWorkRequest = requestBuilder.build()
        // The enqueue below uses KEEP, so a call made while an "updateWidgets" request is still
        // queued or running is dropped, and repeated calls while offline leave one pending
        // refresh.
        val workManager: WorkManager = WorkManager.getInstance(context)
        // Enqueue the request as the unique work "updateWidgets"
        workManager.enqueueUniqueWork("updateWidgets", ExistingWorkPolicy.KEEP, Collections.singletonList(workRequest))
    }

    public class UpdateWidgetsWorker public constructor(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
        override fun doWork(): ListenableWorker.Result {
            updateWidgets(applicationContext)
            // Always reports success, so WorkManager never retries this work.
            return ListenableWorker.Result.Success()
        }
    }
}
