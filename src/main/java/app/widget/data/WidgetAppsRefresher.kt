/*
 * Decides whether to fetch the apps XML feed and, either way, hands the outcome to a
 * WidgetDataWriter that already holds the given article JSON. A fetch happens only when the remote
 * flag is on and the call is either forced or the cached APPS data is stale. The request goes onto
 * the shared request queue, with success and error handlers reporting to one listener around the
 * writer. Otherwise the writer runs at once with no document.
 */
package app.widget.data

import app.support.AppLog
import app.support.ElapsedTimer
import app.support.RemoteConfigHelper
import app.tasks.handlers.ResponseHandler
import com.android.volley.Response
import com.dallaza.firstapp.AppUtils
import com.dallaza.firstapp.utils.XmlDocumentRequest
import org.json.JSONObject
import org.w3c.dom.Document

/**
 * Fetches the apps feed when it is enabled and either stale or forced,
 * otherwise applies the given json directly.
 */
class WidgetAppsRefresher(
    val forced: Boolean,
    val onDone: () -> Unit
) : (JSONObject?) -> Unit {
    override fun invoke(json: JSONObject?) {
        val processor = WidgetDataWriter(json, onDone)
        val enabled = RemoteConfigHelper.getBoolean("widget_apps_enabled")
        val needsRefresh = WidgetRepository.data.needsRefresh(
            WidgetData.WidgetType.APPS
        )
        // The flag always wins: enabled=false with forced=true still skips the fetch.
        val shouldFetch = enabled && (forced || needsRefresh)
        AppLog.logDebug("[WIDGET] refresh apps enabled=$enabled, stale=$needsRefresh, forced=$forced")
        if (shouldFetch) {
            val fetchListener = XmlDocumentRequestListener(processor)
            val url = AppUtils.replaceUrlPlaceholders(
                RemoteConfigHelper.getString("widget_apps_api_url")
            )
            val timer = ElapsedTimer("[WIDGET] fetching apps $url")
            // Method 0 is Volley's GET; both handlers share the timer and listener, so success and
            // failure reach the same writer.
            val req = XmlDocumentRequest(
                0,
                url,
                null,
                @Suppress("UNCHECKED_CAST") (ResponseHandler(timer, fetchListener) as Response.Listener<Document>),
                ErrorHandler<Document>(timer, fetchListener, 1)
            )
            WidgetRepository.requestQueue.value.add(req)
        } else {
            // A null document makes the writer carry over the cached apps instead of parsing new
            // ones.
            processor.invoke(null)
        }
    }
}
