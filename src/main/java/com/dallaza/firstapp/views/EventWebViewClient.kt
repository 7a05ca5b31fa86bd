/*
 * A WebViewClient base that times each page load and reports it to the event tracker as
 * content_success, content_refresh or content_failure. Each event can be tagged with a message id
 * read from the subclass's intent. onPageStarted records the start time and first URL. Main-frame
 * errors set fatalError so onPageFinished skips the success event, and onPageFinished then resets
 * the per-load state. Both platform shouldOverrideUrlLoading overloads are final and route into an
 * overridable three-argument variant that carries a redirect flag. For cohorts enabled in remote
 * config, loaded resource URLs are appended to a process-wide list.
 */
package com.dallaza.firstapp.views

import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson
import com.dallaza.firstapp.AppUtils
import com.dallaza.firstapp.models.StringList
import com.dallaza.firstapp.models.WebActivityReport
import com.dallaza.firstapp.utils.findNumbInJsonList
import com.dallaza.firstapp.utils.getFcmId
import com.dallaza.firstapp.utils.getFcmRetryType
import com.dallaza.firstapp.utils.isFound

import app.support.DeviceInfo
import app.support.EventTracker
import app.support.AppLog
import app.support.LogUtils
import app.support.PreferenceEditor
import app.support.PreferenceStore
import app.support.RemoteConfigHelper

import com.google.gson.JsonObject
import com.dallaza.firstapp.utils.put
import com.dallaza.firstapp.utils.putBoolean
import com.dallaza.firstapp.utils.putInt
import com.dallaza.firstapp.utils.putNumber
import com.dallaza.firstapp.utils.putString
import com.dallaza.firstapp.utils.set

import java.util.UUID

/**
 * contentSource fills the "source" field of every event. swipeRefresh, if given, has its spinner
 * stopped on each finished page.
 */
abstract class EventWebViewClient(private var contentSource: String? = null, private var swipeRefresh: SwipeRefreshLayout? = null) :
    WebViewClient() {
    companion object {
        /**
         * Shared by all instances in the process; code here only appends to it and never clears
         * it.
         */
        val loadedUrls: MutableList<WebActivityReport> = ArrayList()

        /**
         * Read once when the companion initialises, so later remote-config changes are not seen.
         * It is parsed as a JSON StringList for every recorded resource.
         */
        val unrecordedUrls: String = RemoteConfigHelper.getString("whiteListedSites")
    }

    /**
     * Set by main-frame errors and cleared in onPageFinished, so it covers one load at a time.
     */
    private var fatalError = false
    private val traceId = UUID.randomUUID().toString().replace("-", "")
    /**
     * Public copy of the fatal flag that nothing here resets, so after one main-frame error it
     * stays true for this client's life.
     */
    var fsdLoadingPageError = false

    abstract val intent: Intent?

    private fun contentFailure(
        errorCode: Int,
        errorDesc: String,
        url: String,
        loadTime: Long
    ) {

        val params = JsonObject()
        params.putString("source", contentSource)

        params.putString("timeslot", AppUtils.formatDate("HH00"))

        params.putString("mid", intent?.let { it.getFcmId() })

        params.putNumber("error_code", errorCode)
        params.putString("error_desc", errorDesc)
        params.putString("url", url)

        params.putNumber("load_time", loadTime)
        val mid: String? = intent?.let { it.getFcmId() }
        if (mid?.isNotEmpty() == true)
            params.putString("mid", mid)

        EventTracker.logEvent("content_failure", params)
        return
    }

    private fun contentSuccess(url: String, loadTime: Long, isRefresh: Boolean? = false) {

        // isRefresh is true when the swipe spinner was active at finish, which yields event
        // "content_refresh".
        val hit = if (isRefresh == true) "refresh" else "success"
        val params = JsonObject()
        params.putString("source", contentSource)

        params.putString("timeslot", AppUtils.formatDate("HH00"))
        params.putString("url", url)
        params.putNumber("load_time", loadTime)
        val mid: String? = intent?.let { it.getFcmId() }
        if (mid?.isNotEmpty() == true)
        {
            params.putString("mid", mid)
            val type = intent?.let { getFcmRetryType(it) }
            // A non-empty retry type marks the delivery "deferred"; absent or empty means
            // "standard".
            val result = if (type != null && type.isNotEmpty()) "deferred" else "standard"
            params.putString("type", result)

            // successful: remember the message id and its source
            val prefNoun = "viewedPreferences"
            // Only loads carrying a message id persist mid and source, overwriting the previous
            // values.
            val sharedPrefStore = PreferenceStore(prefNoun)
            val sharedPref = PreferenceEditor(sharedPrefStore)
            sharedPref.putValue("success_mid",mid)
            sharedPref.putValue("source",contentSource)
            sharedPref.commit()
        }
        EventTracker.logEvent( "content_$hit", params)
        return
    }

    private fun shouldOverrideUrl(view: WebView, url: String, isRedirect: Boolean): Boolean {
        // isRedirect has already run as an argument, so it still sees the old startedUrl. Clearing
        // it afterwards lets the next onPageStarted record the new URL and pauses resource
        // recording until then.
        startedUrl = null
        return shouldOverrideUrlLoading(view, url, isRedirect)
    }

    fun checkPossiblyEmpty(pageUrl: String?, url: String): Boolean {

        var isBlankInRef = false
        // Only data: URLs are flagged; the log line and the return value are the only effects.
        if (url.startsWith("data:"))
        {
            isBlankInRef = true
            val msg = "Possibly Empty Url: from:${pageUrl} third-party to:${url}"
            LogUtils.logError(msg,msg)

        }
       return isBlankInRef
    }

    /* collect loaded resource urls when enabled for this cohort */

    override fun onLoadResource(view: WebView?, url: String?) {
        super.onLoadResource(view, url)
        if(!findNumbInJsonList(RemoteConfigHelper.getString("collect_page_urls"), DeviceInfo.cohort)) return
        recordWebViewUrls(url)
    }

    private fun recordWebViewUrls(resourceUrl: String?) {
        if (resourceUrl != null && startedUrl != null) {
            // Resources whose URL matches a listed site are skipped.
            if (isFound(Gson().fromJson(unrecordedUrls, StringList::class.java).sites, resourceUrl)) return
            // compareTo != 0 is exact string inequality, so the started page itself is never
            // recorded.
            if(resourceUrl.compareTo(startedUrl!!)  != 0){
                loadedUrls.add(
                    WebActivityReport(
                        "GET",
                        resourceUrl
                    )
                )
            }
        }
    }
    override fun onPageFinished(webView: WebView, url: String) {
        AppLog.logDebug(
            "[EWVC::$traceId] finished: $url"
        )
        //stop the refresh indicator
        var isSwipeRefresh = false
        swipeRefresh?.let {
            isSwipeRefresh = it.isRefreshing
            if (isSwipeRefresh) {
                it.isRefreshing = false
            }
        }
        // Success is reported only if no main-frame error occurred since the last finish and the
        // URL passes isNotNetworkOfflineUrl.
        if (!fatalError && isNotNetworkOfflineUrl(url)) {
            // Example: started at 10000 ms, finished at 12500 ms, so load_time is 2500.
            contentSuccess( url, System.currentTimeMillis() - pageStartMillis, isSwipeRefresh)
        }
        fatalError = false
        pageStartMillis = 0
        startedUrl = null
    }

    private var pageStartMillis: Long = 0
    private var startedUrl: String? = null
    override fun onPageStarted(webView: WebView, url: String, favicon: Bitmap?) {
        AppLog.logDebug("[EWVC::$traceId] started: $url")
        pageStartMillis = System.currentTimeMillis()
        // Only the first start since the last reset is kept, so a chain of starts keeps the
        // original URL while pageStartMillis restarts each time.
        if (startedUrl == null) startedUrl = url
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        super.onReceivedError(view, request, error)
        AppLog.logDebug("[EWVC::${traceId}] error: [${error.description}] ${request.url}")

        //log all errors
        if (request.isForMainFrame) {
            //the main document failed to load
            fatalError = true
            fsdLoadingPageError = fatalError
            contentFailure(
                error.errorCode, error.description.toString(), request.url.toString(),System.currentTimeMillis() - pageStartMillis
            )
        }

    }

    override fun onReceivedHttpError(
        webView: WebView, request: WebResourceRequest,
        errorResponse: WebResourceResponse
    ) {
        super.onReceivedHttpError(webView, request, errorResponse)
        AppLog.logDebug("[EWVC::${traceId}] http error: [${errorResponse.statusCode}] ${request.url}")

        /*only main frame is failure, others we leave alone*/
        if(request.isForMainFrame) {
            //the main document failed to load
            fatalError = true
            fsdLoadingPageError = fatalError
            contentFailure(
                errorResponse.statusCode, errorResponse.reasonPhrase, request.url.toString(),  System.currentTimeMillis() - pageStartMillis
            )
        }

    }

    final override fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest): Boolean {
        AppLog.logDebug(
            "[EWVC::${traceId}] override: ${request.url}"
        )
        return shouldOverrideUrl(webView, request.url.toString(), isRedirect( request))
    }

    /**
     * Returning false lets the WebView load every URL; subclasses override this to intercept.
     */
    open fun shouldOverrideUrlLoading(webView: WebView, url: String, isRedirect: Boolean): Boolean {
        return false
    }
    @Suppress("DEPRECATION")
    final override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
        AppLog.logDebug(
            "[EWVC::${traceId}] override (dep): $url"
        )
        return shouldOverrideUrl(webView, url, isRedirect(url))
    }


    private fun isRedirect( request: WebResourceRequest): Boolean {
        // API 24 and later use the platform redirect flag; older versions fall back to comparing
        // against startedUrl.
        val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            AppLog.logDebug("[EWVC::${traceId}] redirect: ${request.isRedirect}")
            request.isRedirect
        }
        else {
            isRedirect(request.url.toString())
        }
        return result
    }

    // a different url after a started page that is not an allowed site counts as a redirect
    @Suppress("DEPRECATION")
    private fun isRedirect(url: String): Boolean {
        val startedUrl = this.startedUrl
        // Example: started at a.com/x, now b.com/y, so the result is true unless a.com/x is an
        // allowed site; the allowance is checked on the started URL, not the new one.
        val result = if (startedUrl != null && startedUrl != url) {
            !RemoteConfigHelper.isAllowedSite(startedUrl)
        }
        else
            false
        AppLog.logDebug("[EWVC::${traceId}] redirect (dep): ${result}")

        return result
    }
}
