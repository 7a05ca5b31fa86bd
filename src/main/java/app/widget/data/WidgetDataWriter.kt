/*
 * Builds a fresh WidgetData from a fetched apps document and an articles JSON, taking whichever
 * side is missing from the current in-memory data. The new object replaces WidgetRepository.data
 * and is serialized to the private "widgetData" file while holding the repository's monitor. Then
 * the WidgetCache is cleared under its own lock and notified. Whether or not anything was rebuilt,
 * the refresh time is reset and onDone runs last.
 */
package app.widget.data

import android.content.Context
import app.support.AppLog
import app.support.DeviceInfo
import app.support.RemoteConfigHelper
import com.dallaza.firstapp.AppUtils
import com.dallaza.firstapp.PosseApplication
import com.dallaza.firstapp.utils.mapChildValues
import com.dallaza.firstapp.utils.mpToJSONObject
import org.json.JSONArray
import org.json.JSONObject
import org.w3c.dom.Document

/**
 * Assembles WidgetData from json/doc, saves to disk, invalidates cache, then calls onDone.
 */
class WidgetDataWriter(
    val json: JSONObject?,
    val onDone: (() -> Unit)?
) : (Document?) -> Unit {
    override fun invoke(doc: Document?) {
        val typeApps = WidgetData.WidgetType.APPS
        val typeArticles = WidgetData.WidgetType.ARTICLES

        // With both inputs null nothing is rebuilt, so the in-memory data, the file and the cache
        // stay as they are.
        if (json != null || doc != null) {
            val newData = WidgetData(DeviceInfo.instance.supportedLanguage)

            // merge apps from XML doc, or carry over existing apps
            if (doc != null) {
                val appName = RemoteConfigHelper.getString("widget_apps_tab_label")
                val shortName = RemoteConfigHelper.getString("widget_apps_tab_label_short")
                val adNodes = doc.getElementsByTagName("ad")
                // With no ad elements no apps category is created, and since carry-over only runs
                // for a null document, the new data then holds no apps.
                if (adNodes.length > 0) {
                    val appsCat = newData.findOrCreateCategory(appName, typeApps, shortName)
                    for (i in 0 until adNodes.length) {
                        // Each ad node's child values become a JSON object parsed as items into
                        // the single apps category.
                        appsCat.parseItems(adNodes.item(i).mapChildValues().mpToJSONObject())
                    }
                }
            } else {
                // carry over existing apps from cached data
                newData.mergeCategories(WidgetRepository.data, typeApps)
            }

            // merge articles from json, or carry over existing articles
            if (json != null) {
                // The casts expect items to be an array of objects each holding categoryName and
                // articles; another shape throws ClassCastException or JSONException before
                // anything is saved.
                val categoryArray = json.get("items") as JSONArray
                val count = categoryArray.length()
                for (i in 0 until count) {
                    val catJson = categoryArray.get(i) as JSONObject
                    val cat = newData.findOrCreateCategory(
                        catJson.get("categoryName") as String,
                        typeArticles
                    )
                    val articles = catJson.get("articles") as JSONArray
                    for (j in 0 until articles.length()) {
                        cat.parseItems(articles.get(j) as JSONObject)
                    }
                }
            } else {
                // carry over existing articles from cached data
                newData.mergeCategories(WidgetRepository.data, typeArticles)
            }

            // activate newData in memory
            WidgetRepository.data = newData

            // persist to disk (synchronized on the singleton object monitor)
            synchronized(WidgetRepository) {
                // Only one thread at a time can be inside this block, so two writers cannot
                // interleave their bytes in the file.
                val ctx = PosseApplication.appContext
                AppLog.logDebug("[WIDGET] writing data started")
                val writeStart = System.currentTimeMillis()
                // MODE_PRIVATE replaces any earlier file, and use closes the stream even if the
                // write throws.
                ctx.openFileOutput("widgetData", Context.MODE_PRIVATE).use { out ->
                    out.write(AppUtils.serialize(newData))
                }
                val elapsed = System.currentTimeMillis() - writeStart
                // For example, elapsed 2345 ms logs as 2s 345ms.
                AppLog.logDebug("[WIDGET] writing data finished (${elapsed / 1000}s ${elapsed % 1000}ms)")
            }

            // invalidate WidgetCache
            synchronized(WidgetCache) {
                // Both maps and the pending fields are reset inside the lock before notifyChanged,
                // so it runs only after every cached entry is gone.
                WidgetCache.pendingId = -1
                WidgetCache.pendingCount = 0
                WidgetCache.categoryCache.clear()
                WidgetCache.itemCache.clear()
                WidgetCache.notifyChanged()
            }
        }
        // Runs on every path, including when nothing was rebuilt.
        WidgetRepository.lastRefreshTime = 0L
        onDone?.invoke()
    }
}
