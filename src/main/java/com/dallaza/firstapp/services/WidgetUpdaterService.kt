/*
 * Refreshes widget data through WidgetRepository, then renders the widget ids carried by the
 * intent and stops the service for this start.
 */
package com.dallaza.firstapp.services

import app.widget.data.WidgetRepository

import android.appwidget.AppWidgetManager
import android.content.Intent

import com.dallaza.firstapp.widget.WidgetRenderer

import app.support.logDebug

class WidgetUpdaterService : ForegroundService() {
    override fun doWork(intent: Intent, startId: Int) {
        super.doWork(intent, startId)
        val ids = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)
        val forceRefresh = intent.getBooleanExtra("forceRefresh", false)
        // Rendering and stopSelf wait for the refresh callback; forceRefresh is false when the
        // intent lacks that extra.
        WidgetRepository.refresh(forceRefresh, callAfter = {
            logDebug("[WIDGET] Refreshing data complete")
            WidgetRenderer.render(applicationContext, ids!!)
            stopSelf(startId)
        })
    }
}
