/*
 * Builds analytics events for the home-screen widget's lifecycle and clicks, and sends them
 * through EventTracker. Most events carry a size label from widgetSizeDescription. Click events
 * also decode a category and an item index from a key through WidgetData.parseDimensions and the
 * cached WidgetRepository data. The up, down and open clicks share the article-click path but use
 * WidgetTabs.defaultValue as their key, and a tab toggle records nested from/to objects.
 */
package com.dallaza.firstapp.widget

import com.google.gson.JsonObject
import com.dallaza.firstapp.utils.put
import com.dallaza.firstapp.utils.putBoolean
import com.dallaza.firstapp.utils.putInt
import com.dallaza.firstapp.utils.putNumber
import com.dallaza.firstapp.utils.putString
import com.dallaza.firstapp.utils.set
import app.support.EventTracker
import app.widget.data.WidgetRepository
import app.widget.data.WidgetArticle
import app.widget.data.WidgetData
import app.widget.data.WidgetItem
import app.widget.data.WidgetTabs
import app.widget.ui.WidgetSize
import com.dallaza.firstapp.AppUtils
import java.util.Locale

object WidgetEvents {
    fun widgetAdded(info: WidgetInfo) {
        val params = JsonObject()
        params.putString("size", widgetSizeDescription(info.size))
        EventTracker.logEvent("widget_added", params)
    }

    /**
     * WidgetRepository.data is force-unwrapped, so it must be loaded before any click is logged or
     * the call throws NullPointerException. A widget id with no manifest entry still logs, with
     * size "Unknown".
     */
    private fun widgetClicked(widgetId: Int, event: String, widgetItemCategoryKey: String) {
        // dimensions[0] selects the category and dimensions[1] is the item's index within it.
        val dimensions = WidgetData.parseDimensions(widgetItemCategoryKey)
        val widgetData = WidgetRepository.data
        val info = WidgetManifest.getWidgetInfo(widgetId)
        val params = JsonObject()
        params.putString("category", widgetData!!.getCategory(dimensions[0])?.name)
        params.putInt("index", dimensions[1])
        params.putString("size", widgetSizeDescription(info?.size))
        // Only article clicks look up the clicked item, and the up, down and open events skip this
        // step.
        if (event == "widget_click") {
            val category: WidgetData.Category? = widgetData.getCategory(dimensions[0])
            var item: WidgetItem? = null
            if (category != null) {
                // The raw index goes through AppUtils.resolveIndex with the category's itemCount
                // before the lookup, so the item is fetched at the resolved position rather than
                // the raw one.
                val index: Int = AppUtils.resolveIndex(dimensions[1], category.itemCount, defaultNegative = false)
                item = AppUtils.getOrDefault(category.items, index)
            }
            // Only WidgetArticle items add source and action. Any other item type, or a null item,
            // leaves just category, index and size.
            when (item) {
                is WidgetArticle -> {
                    params.putString("source", item.source)
                    params.putString("action", item.action)
                }
            }
        }
        EventTracker.logEvent(event, params)
    }

    fun widgetClickedArticle(widgetId: Int, articleKey: String) {
        widgetClicked(widgetId, "widget_click", articleKey)
    }

    fun widgetClickedDown(widgetId: Int) {
        widgetClicked(widgetId, "widget_down", WidgetTabs.defaultValue)
    }

    fun widgetClickedOpenApp(widgetId: Int) {
        widgetClicked(widgetId, "widget_open", WidgetTabs.defaultValue)
    }

    fun widgetClickedUp(widgetId: Int) {
        widgetClicked(widgetId, "widget_up", WidgetTabs.defaultValue)
    }

    fun widgetDeleted(info: WidgetInfo) {
        val params = JsonObject()
        params.putString("size", widgetSizeDescription(info.size))
        EventTracker.logEvent("widget_deleted", params)
    }

    /**
     * The enable and disable events are logged with no parameters, not even a size.
     */
    fun widgetDisabled() {
        EventTracker.logEvent("widget_disabled")
    }

    fun widgetEnabled() {
        EventTracker.logEvent("widget_enabled")
    }

    fun widgetResized(info: WidgetInfo) {
        val params = JsonObject()
        params.putString("size", widgetSizeDescription(info.size))
        EventTracker.logEvent("widget_resized", params)
    }

    fun widgetToggledTab(widgetId: Int) {
        val info = WidgetManifest.getWidgetInfo(widgetId)
        val params = JsonObject()
        val from = JsonObject()
        // fromTab and toTab are each read twice, once for type and once for url. For example, a
        // tab named "News" gives the url "#news".
        val toggle = WidgetTabs
        from.putString("type", toggle.fromTab())
        from.putString("url", "#" + toggle.fromTab().lowercase(Locale.ROOT))
        val to = JsonObject()
        to.putString("type", toggle.toTab())
        to.putString("url", "#" + toggle.toTab().lowercase(Locale.ROOT))
        // from and to go in as nested JsonObject rather than flat strings.
        params.put("from", from)
        params.put("to", to)
        params.putString("size", widgetSizeDescription(info?.size))
        EventTracker.logEvent("widget_toggled", params)
    }

    /**
     * A null size, as when getWidgetInfo returns null, falls to "Unknown", and so does any
     * WidgetSize not listed here.
     */
    private fun widgetSizeDescription(size: WidgetSize?): String {
        return when (size) {
            WidgetSize.SMALL -> "Small"
            WidgetSize.MEDIUM -> "Medium"
            WidgetSize.LIST_VIEW -> "ListView"
            else -> "Unknown"
        }
    }
}
