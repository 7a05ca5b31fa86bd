package app.widget.data

import app.support.logDebug
import app.support.logError
import app.support.RemoteConfigHelper
import com.android.volley.toolbox.JsonObjectRequest
import com.dallaza.firstapp.AppUtils
import com.dallaza.firstapp.PosseApplication
import com.dallaza.firstapp.deserialize
import com.dallaza.firstapp.fileExists

/**
 * The widgets' data: the articles and apps last fetched, kept in the file "widgetData", and the
 * refresh that fetches them again.
 */
internal object WidgetRepository {
    @Volatile
    var data: WidgetData = read()

    val requestQueue = lazy(AppContextProvider())

    /** When the running refresh started; the writer sets it back to 0 when it ends. */
    @Volatile
    var lastRefreshTime = 0L

    private fun read(): WidgetData = try {
        if (fileExists("widgetData")) deserialize(PosseApplication.appContext.openFileInput("widgetData").use { it.readBytes() })
        else WidgetData()
    } catch (e: Exception) {
        logError("[WIDGET] problem reading data: ${e.message}", e)
        WidgetData()
    }

    /**
     * Fetches the articles JSON when forced or stale (a failed fetch keeps the old articles), then
     * the apps through WidgetAppsRefresher, which writes the data and calls [callAfter].
     */
    fun refresh(force: Boolean, callAfter: () -> Unit) {
        lastRefreshTime = System.currentTimeMillis()
        val onArticles = AppsCallbackAdapter(WidgetAppsRefresher(force, callAfter))
        if (force || data.needsRefresh(WidgetData.WidgetType.ARTICLES)) {
            val url = AppUtils.replaceUrlPlaceholders(RemoteConfigHelper.getString("widget_articles_api_url"))
            logDebug("[WIDGET] fetching articles $url")
            requestQueue.value.add(JsonObjectRequest(url, null, { onArticles(it, null) }, { onArticles(null, it) }))
        } else {
            onArticles(null, null)
        }
    }
}
