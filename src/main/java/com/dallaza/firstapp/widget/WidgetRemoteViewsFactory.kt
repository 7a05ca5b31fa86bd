/*
 * Supplies the rows of a collection widget: rows come from WidgetRowProvider, are cached in
 * rowData, and are reloaded when onDataSetChanged runs or when getCount sees that a key built from
 * the current category has moved. getViewAt picks one of three layouts for each row and passes it
 * to the WidgetRenderer built in onCreate, so onCreate must run before any view is requested. The
 * category index and data are read from the shared WidgetRowProvider and WidgetRepository objects.
 */
package com.dallaza.firstapp.widget

import app.widget.data.WidgetApp
import app.widget.data.WidgetArticle
import app.widget.data.WidgetData
import app.widget.data.WidgetRepository
import app.widget.data.WidgetItem
import widgetdata.WidgetRowProvider
import app.support.AppLog
import app.support.LogUtils
import com.dallaza.firstapp.PosseApplication
import com.dallaza.firstapp.R
import android.widget.RemoteViews
import android.widget.RemoteViewsService

public class WidgetRemoteViewsFactory public constructor(private val appWidgetId: Int) : RemoteViewsService.RemoteViewsFactory {
    private lateinit var renderer: com.dallaza.firstapp.widget.WidgetRenderer

    /**
     * One entry per widget row; each row needs at least one item, because getViewAt reads its
     * first element and first() throws on an empty list.
     */
    private var rowData: List<List<WidgetItem>> = kotlin.collections.emptyList()

    /**
     * Taken at construction while rowData is still empty, so getCount returns zero until the key
     * moves or onDataSetChanged loads rows.
     */
    private var dataChangeKey: kotlin.Long = generateChangeKey()

    private fun dataChanged(): kotlin.Boolean {
        return dataChangeKey != generateChangeKey()
    }

    // The key changes when the selected category or the timestamp of its data changes
    private fun generateChangeKey(): kotlin.Long {
        val categoryData: WidgetData.Category? = WidgetRepository.data.getCategory(WidgetRowProvider.currentCategoryIndex)
        // Example: a category timestamp of 1000 at index 2 gives 1002, and a missing category
        // counts as timestamp 0, giving just the index.
        return (categoryData?.timestamp ?: 0L) + WidgetRowProvider.currentCategoryIndex
    }

    /**
     * Builds a log description of the key, the category index and the item keys of each cached
     * row.
     */
    private fun stateString(): kotlin.String {
        val stateString: java.lang.StringBuffer = java.lang.StringBuffer()
        stateString.append("dataChangeKey=").append(dataChangeKey).append(", currentCategoryIndex=").append(WidgetRowProvider.currentCategoryIndex).append(", ")
                .append("rowData=")
        for ((rowNum, row: kotlin.collections.List<WidgetItem>) in rowData.withIndex()) {
            stateString.append("\n  row ").append(rowNum).append(": ")
            for (item: WidgetItem in row) {
                stateString.append("key=")
                        .append(item.key).append(", ")
            }
        }
        return stateString.toString()
    }

    private fun updateData() {
        AppLog.logDebug("[WIDGET] ${"WidgetRemoteViewFactory updating data: ${stateString()}"}")
        // The key is stored before the rows load, so getCount compares against the key these rows
        // belong to.
        dataChangeKey = generateChangeKey()
        rowData = WidgetRowProvider.loadRows()
        AppLog.logDebug("[WIDGET] ${"WidgetRemoteViewFactory data updated: ${stateString()}"}")
    }

    override fun getCount(): kotlin.Int {
        AppLog.logDebug("[WIDGET] ${"WidgetRemoteViewFactory getCount"}")
        // Reloads here when the category or its timestamp has moved since the last load, without
        // waiting for onDataSetChanged.
        if (dataChanged()) {
            updateData()
        }
        return rowData.size
    }

    override fun getViewAt(position: kotlin.Int): RemoteViews? {
        AppLog.logDebug("[WIDGET] ${"WidgetRemoteViewFactory getViewAt(${position}): ${stateString()}"}")
        val context: android.content.Context = PosseApplication.appContext
        val views: com.dallaza.firstapp.widget.SynchronizedRemoteViews?
        if (position < rowData.size) {
            val row: kotlin.collections.List<WidgetItem> = rowData[position]
            // App rows render all of their WidgetApp items in one view, while article rows use
            // only their first item: the hero layout at position 0 and the list item layout
            // elsewhere.
            if (row.first() is WidgetApp) {
                views = com.dallaza.firstapp.widget.SynchronizedRemoteViews(context.getPackageName(), R.layout.widget_app_item)
                renderer.renderAppItem(views, row.filterIsInstance<WidgetApp>(), position)
            } else if (position == 0) {
                views = com.dallaza.firstapp.widget.SynchronizedRemoteViews(context.getPackageName(), R.layout.widget_article_hero)
                renderer.renderArticleHero(views, row.first() as WidgetArticle)
            } else {
                views = com.dallaza.firstapp.widget.SynchronizedRemoteViews(context.getPackageName(), R.layout.widget_article_item)
                renderer.renderArticleItem(views, row.first() as WidgetArticle)
            }
        } else {
            // A position past the cached rows returns null with an error log instead of throwing.
            views = null
            val message = "[WIDGET] WidgetRemoteViewFactory no rowData for position ${position}: ${stateString()}"
            LogUtils.logError(message, message)
        }
        AppLog.logDebug("[WIDGET] ${"WidgetRemoteViewFactory getViewAt(${position}): await images"}")
        // Runs on every path, the null one included, so this call returns only after
        // awaitImageJobs returns.
        renderer.awaitImageJobs()
        AppLog.logDebug("[WIDGET] ${"WidgetRemoteViewFactory getViewAt(${position}): complete"}")
        return views
    }

    override fun getItemId(position: kotlin.Int): kotlin.Long {
        // Ids are just positions, which fits hasStableIds returning false.
        return position.toLong()
    }

    override fun getLoadingView(): RemoteViews? {
        return null
    }

    override fun getViewTypeCount(): kotlin.Int {
        // Matches the three layouts getViewAt can inflate: app item, article hero and article
        // item.
        return 3
    }

    override fun hasStableIds(): kotlin.Boolean {
        return false
    }

    override fun onCreate() {
        AppLog.logDebug("[WIDGET] ${"WidgetRemoteViewFactory create: ${stateString()}"}")
        // renderer is lateinit, so calling getViewAt before this throws
        // UninitializedPropertyAccessException.
        renderer = WidgetRenderer(PosseApplication.appContext, WidgetInfo(appWidgetId))
    }

    override fun onDataSetChanged() {
        AppLog.logDebug("[WIDGET] ${"WidgetRemoteViewFactory onDataSetChanged"}")
        updateData()
    }

    override fun onDestroy() {
        AppLog.logDebug("[WIDGET] ${"WidgetRemoteViewFactory onDestroy"}")
    }
}
