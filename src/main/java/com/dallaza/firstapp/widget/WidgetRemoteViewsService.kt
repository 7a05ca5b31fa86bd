/*
 * Creates a row factory for the widget id held in the scheme-specific part of the intent's data
 * URI; with no URI the id is INVALID_APPWIDGET_ID, and a non-numeric part makes toInt throw.
 */
package com.dallaza.firstapp.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViewsService

public class WidgetRemoteViewsService public constructor() : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsService.RemoteViewsFactory {
        val data: Uri? = intent.getData()
        val ssp = data?.getSchemeSpecificPart()
        val id = ssp?.toInt() ?: AppWidgetManager.INVALID_APPWIDGET_ID
        return WidgetRemoteViewsFactory(id)
    }
}
