/*
 * Turns system widget callbacks and its own click broadcasts into data refreshes, navigation
 * changes and renders. Updates pass through dispatchUpdate. It either refreshes WidgetRepository
 * in process and renders when that finishes, or, when the "first_run" flag is set and no data is
 * loaded, starts WidgetUpdaterService. On API 31+ a refused foreground start falls back to an
 * expedited WorkManager job. Click actions change the shared WidgetNavigation state, save it,
 * record a WidgetEvents entry and re-render only the clicked widget, while lifecycle callbacks
 * keep WidgetManifest and WidgetEvents in step.
 */
package com.dallaza.firstapp.widget

import android.app.ForegroundServiceStartNotAllowedException
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.dallaza.firstapp.MainActivity
import com.dallaza.firstapp.services.WidgetUpdaterService
import com.dallaza.firstapp.resolveIndex
import app.support.AppLog
import app.support.DeviceInfo
import app.widget.data.WidgetRepository
import widgetdata.WidgetNavigation

abstract class WidgetProviderBase: AppWidgetProvider()
{
	private fun dispatchUpdate(context: Context, appWidgetIds: IntArray, forceRefresh: Boolean = false)
	{
		// A missing key counts as true, so the service path is taken whenever repository data is
		// empty.
		val rundeckRegistered = DeviceInfo.store["first_run"] as Boolean? ?: true

		// On first run, refresh through the foreground service
		if (rundeckRegistered && WidgetRepository.data.isEmpty)
		{
			updateByService(context, appWidgetIds, forceRefresh)
		}
		else
		{
			update(context, appWidgetIds, forceRefresh)
		}
	}

	private fun update(context: Context, appWidgetIds: IntArray, forceRefresh: Boolean = false)
	{
		AppLog.logDebug("[WIDGET] Updating widget")
		// Rendering waits for the refresh callback, so widgets are drawn from the refreshed data.
		WidgetRepository.refresh(forceRefresh) {
			AppLog.logDebug("[WIDGET] Refreshing data complete")
			WidgetRenderer.render(context, appWidgetIds)
		}
	}

	private fun updateByService(context: Context, appWidgetIds: IntArray, forceRefresh: Boolean = false)
	{
		AppLog.logDebug("[WIDGET] Updating widget using a service")

		// Create an Intent to launch MainActivity
		val pendingIntent = Intent(context, MainActivity::class.java).let { intent ->
			intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
			intent.putExtra("source", "widget_update")

			PendingIntent.getActivity(
				context,
				0,
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
			)
		}

		// Prepare the intent that starts the updater service
		val intent = Intent(context, WidgetUpdaterService::class.java).apply {
			// Pass the activity PendingIntent
			putExtra("pendingNotificationIntent", pendingIntent)
			putExtra("forceRefresh", forceRefresh)
			putExtra("appWidgetIds", appWidgetIds)
		}

		// Below API 26 a plain startService is used; API 26 to 30 call startForegroundService with
		// no guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
			{
				context.startForegroundService(intent)
			}
			else
			{
				//for API 31 or higher we make a safe call to avoid crashing when the app
				//is not allowed to start a Foreground Service
				try
				{
					context.startForegroundService(intent)
				}
				catch (e: ForegroundServiceStartNotAllowedException)
				{
					// The worker carries the same ids and forceRefresh flag, so the outcome
					// matches the service path.
					updateByWorker(context, appWidgetIds, forceRefresh)
				}
			}
		}
		else
		{
			context.startService(intent)
		}
	}

	private fun updateByWorker(context: Context, appWidgetIds: IntArray, forceRefresh: Boolean = false)
	{
		// Pass the appWidgetIds
		val data = workDataOf(
			"appWidgetIds" to appWidgetIds,
			"forceRefresh" to forceRefresh,
		)

		val constraints = Constraints.Builder()
			.setRequiredNetworkType(NetworkType.CONNECTED)
			.build()

		// Runs expedited when quota allows and as normal work otherwise, and in both cases only
		// once a network is connected.
		val request = OneTimeWorkRequestBuilder<UpdatePriorityWorker>()
			.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
			.setConstraints(constraints)
			.setInputData(data)
			.build()

		WorkManager.getInstance(context).enqueue(request)
	}

	override fun onAppWidgetOptionsChanged(
		context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle,
	)
	{
		AppLog.logDebug("[WIDGET] provider onAppWidgetOptionsChanged")
		dispatchUpdate(context, intArrayOf(appWidgetId))
	}

	override fun onDeleted(context: Context?, appWidgetIds: IntArray?)
	{
		super.onDeleted(context, appWidgetIds)
		// Each id is removed from the manifest, which also sends the deletion event for ids it
		// knew.
		if (appWidgetIds != null) for (id in appWidgetIds) WidgetManifest.removeWidgetInfo(id)
	}

	override fun onDisabled(context: Context)
	{
		super.onDisabled(context)
		WidgetEvents.widgetDisabled()
	}

	override fun onEnabled(context: Context)
	{
		AppLog.logDebug("[WIDGET] provider onEnabled")
		super.onEnabled(context)
		WidgetEvents.widgetEnabled()
	}

	override fun onReceive(context: Context, intent: Intent)
	{
		AppLog.logDebug("[WIDGET] provider received ${intent.action}")
		val ids = intent.getIntArrayExtra(EXTRA_REFRESH_IDS)
		// A broadcast with non-empty refresh ids is handled as an update for those ids and never
		// reaches super.onReceive.
		if (ids != null && ids.isNotEmpty())
		{
			AppLog.logDebug("[WIDGET] refreshing widgets ${ids.contentToString()}")
			val mgr = AppWidgetManager.getInstance(context)
			onUpdate(context, mgr, ids)
		}
		else
		{
			val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
			// Navigation actions need a valid widget id; other actions still fall through to
			// super.onReceive, which dispatches the standard widget broadcasts such as update and
			// delete.
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
			{
				when (intent.action)
				{
					"GOTO_CATEGORY" ->
					{
						val catIndex = intent.getIntExtra(EXTRA_CATEGORY_INDEX, 0)
						// The current index is kept as previous before it is replaced.
						WidgetNavigation.previousCategoryIndex = WidgetNavigation.categoryIndex
						WidgetNavigation.categoryIndex = resolveIndex(catIndex, WidgetRepository.data.categoryCount, true)
						WidgetNavigation.save()
						WidgetEvents.widgetToggledTab(appWidgetId)
						WidgetRenderer.render(context, appWidgetId)
					}

					"NEXT_CATEGORY" ->
					{
						WidgetNavigation.previousCategoryIndex = WidgetNavigation.categoryIndex
						// previousCategoryIndex now holds the old current index, so this asks for
						// the next category, bounded by categoryCount through resolveIndex.
						WidgetNavigation.categoryIndex = resolveIndex(WidgetNavigation.previousCategoryIndex + 1, WidgetRepository.data.categoryCount, true)
						WidgetNavigation.save()
						WidgetEvents.widgetToggledTab(appWidgetId)
						WidgetRenderer.render(context, appWidgetId)
					}

					"NEXT_ARTICLE" ->
					{
						WidgetNavigation.moveArticle(1)
						WidgetEvents.widgetClickedDown(appWidgetId)
						WidgetRenderer.render(context, appWidgetId)
					}

					"PREV_ARTICLE" ->
					{
						WidgetNavigation.moveArticle(-1)
						WidgetEvents.widgetClickedUp(appWidgetId)
						WidgetRenderer.render(context, appWidgetId)
					}

					"NEXT_GROUP"   ->
					{
						WidgetNavigation.moveGroup(1)
						WidgetEvents.widgetClickedDown(appWidgetId)
						WidgetRenderer.render(context, appWidgetId)
					}

					"PREV_GROUP"   ->
					{
						WidgetNavigation.moveGroup(-1)
						WidgetEvents.widgetClickedUp(appWidgetId)
						WidgetRenderer.render(context, appWidgetId)
					}
				}
			}
			super.onReceive(context, intent)
		}
	}

	override fun onRestored(context: Context?, oldWidgetIds: IntArray?, newWidgetIds: IntArray?)
	{
		AppLog.logDebug("[WIDGET] provider onRestored")
		super.onRestored(context, oldWidgetIds, newWidgetIds)
		// Old ids are ignored; the manifest is rebuilt from the new ids alone, so earlier
		// WidgetInfo values are dropped.
		WidgetManifest.restore(newWidgetIds)
	}

	override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray)
	{
		AppLog.logDebug("[WIDGET] provider onUpdate")
		super.onUpdate(context, appWidgetManager, appWidgetIds)
		dispatchUpdate(context, appWidgetIds)
	}

	class UpdatePriorityWorker(
		appContext: Context,
		workerParams: WorkerParameters,
	): Worker(appContext, workerParams) {

		override fun doWork(): Result
		{
			val forceRefresh = inputData.keyValueMap["forceRefresh"] as? Boolean ?: false
			// The ids come back as a boxed array and are converted; if the cast gives null,
			// nothing is refreshed.
			val appWidgetIds = (inputData.keyValueMap["appWidgetIds"] as? Array<Int>)?.toIntArray()

			AppLog.logDebug("[WIDGET] Updating widget through worker forceRefresh=$forceRefresh appWidgetIds=$appWidgetIds")

			appWidgetIds?.let {
				WidgetRepository.refresh(forceRefresh) {
					AppLog.logDebug("[WIDGET] Refreshing data complete in worker")
					WidgetRenderer.render(applicationContext, appWidgetIds)
				}
			}

			// Success is returned whatever happens to the refresh.
			return Result.success()
		}
	}

    companion object
    {
	    // Intent extra holding the category index for GOTO_CATEGORY; 0 is used when it is absent.
	    const val EXTRA_CATEGORY_INDEX = "EXTRA_CATEGORY_INDEX"

	    // Intent extra listing the widget ids that onReceive routes to onUpdate.
	    const val EXTRA_REFRESH_IDS = "EXTRA_REFRESH_IDS"
    }
}
