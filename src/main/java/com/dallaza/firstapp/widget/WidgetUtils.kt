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
import app.future.b_2
import app.future.m_2
import u1.f_2
import u1.j_2
import java.util.Collections

public object WidgetUtils {
    /**
     * Sends one update broadcast covering every placed instance of the provider class; nothing is
     * sent when none exist.
     */
    private fun <T : WidgetProviderBase> updateWidgetProvider(context: Context, providerClass: Class<T>) {
        val appWidgetIds: IntArray? = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, providerClass as Class<*>))
        if (appWidgetIds?.isNotEmpty() == true) {
            val intent = Intent(context, providerClass as Class<*>)
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            // The ids travel under the EXTRA_REFRESH_IDS extra, so the provider must read that
            // key.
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

    /**
     * Defers the widget refresh until a network connection is available, via unique work also
     * tagged "updateWidgets".
     */
    public fun updateWidgetsWhenConnected(context: Context) {
        val constraintsBuilder = b_2.a_2()
        // The work will not run until the device reports a connected network.
        constraintsBuilder.a = NetworkType.CONNECTED
        val constraints: b_2 = b_2(constraintsBuilder)
        val requestBuilder = m_2.a_2(UpdateWidgetsWorker::class.java)
        requestBuilder.b.j = constraints
        requestBuilder.c.add("updateWidgets")
        val workRequest: m_2 = requestBuilder.a()
        val workManager: j_2 = j_2.b(context)
        // Enqueue the request as the unique work "updateWidgets"
        f_2(workManager, "updateWidgets", 2, Collections.singletonList(workRequest), null).h()
    }

    public class UpdateWidgetsWorker public constructor(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
        override fun doWork(): ListenableWorker.Result {
            updateWidgets(applicationContext)
            // Always reports success, so a failed refresh is not retried.
            return ListenableWorker.Result.Success()
        }
    }
}
