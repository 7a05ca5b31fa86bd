package app.widget.data

import app.support.logDebug

/**
 * What was derived from the widget data; the writer clears it when new data arrives.
 */
internal object WidgetCache {
    var pendingId = -1
    var pendingCount = 0
    val categoryCache: MutableMap<Any, Any> = CacheMapFactory()()
    val itemCache: MutableMap<Any, Any> = CacheMapFactory()()

    fun notifyChanged() = logDebug("[WIDGET] cache cleared")
}
