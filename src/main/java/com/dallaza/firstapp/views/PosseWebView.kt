/*
 * Extends WebView so that each non-JavaScript load is remembered with its headers, and loads or
 * reloads made while DeviceInfo reports no connection show networkOfflineUrl instead.
 * addPosseInterface configures settings and attaches a single PosseBridge under the name "MP".
 * loadUrl records the request; retry, reload and resetUrl replay it once the connection is back.
 */
package com.dallaza.firstapp.views

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebSettings
import android.webkit.WebView
import app.support.DeviceInfo
import app.support.logDebug
import webkit.WebViewSetup
import com.dallaza.firstapp.PosseBridge

class PosseWebView : WebView {

    /**
     * Created on the first addPosseInterface call and reused on later ones.
     */
    var posseBridge: PosseBridge? = null
        private set
    /**
     * Last URL passed to loadUrl that is not a javascript: call; replayed when leaving the offline
     * page.
     */
    var requestedUrl: String = ""
        private set
    var requestedHeaders: Map<String, String> = emptyMap()
        private set

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet)
            : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    fun addPosseInterface() {
        WebCookieUtil.enableCookies(this)

        settings.javaScriptEnabled = true
        settings.databaseEnabled = true
        settings.domStorageEnabled = true
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING

        if (posseBridge == null) {
            posseBridge = PosseBridge(this)
            addJavascriptInterface(posseBridge, "MP")
        }

        WebViewSetup.setup(this)
    }

    /**
     * Falls back to the last requested URL while the WebView has no original URL yet.
     */
    fun getInitialUrl(): String? {
        return originalUrl ?: requestedUrl
    }

    /**
     * Moves history back to its first real page: at index 3 with an online first entry it moves by
     * -3 to entry 0; with an offline first entry it moves by 1 - 3 = -2 to entry 1, skipping the
     * offline page. Offline at index 1 or online at index 0 changes nothing.
     */
    fun resetUrl() {
        if (DeviceInfo.isConnected) {
            val history = copyBackForwardList()
            if (history.size > 0) {
                val first = history.getItemAtIndex(0).originalUrl
                val offline = isNetworkOfflineUrl(first)

                if (!offline && history.currentIndex > 0) {
                    // valid url, reset to start
                    goBackOrForward(-history.currentIndex)
                } else if (offline && history.currentIndex > 1) {
                    // network error, reset to start
                    goBackOrForward(1 - history.currentIndex)
                } else if (offline && history.currentIndex == 0) {
                    // stuck on network error page, retry
                    super.loadUrl(requestedUrl, requestedHeaders)
                }
            }
        }
    }

    /**
     * Reissues the remembered request only when connected and the offline page is showing;
     * otherwise does nothing.
     */
    fun retry() {
        if (DeviceInfo.isConnected) {
            // stuck on network error page, retry
            if (isNetworkOfflineUrl(originalUrl)) {
                logDebug("[PWV] retry, super.loadUrl: $requestedUrl, $requestedHeaders")
                super.loadUrl(requestedUrl, requestedHeaders)
            }
        }
    }

    override fun loadUrl(url: String) {
        loadUrl(url, emptyMap())
    }

    /**
     * Offline, the offline page loads instead; back online from the offline page, the remembered
     * request is loaded again, since a plain reload would only redo the offline page.
     */
    override fun reload() {
        if (DeviceInfo.isConnected) {
            if (isNetworkOfflineUrl(originalUrl)) {
                logDebug("[PWV] reload, super.loadUrl: $requestedUrl, $requestedHeaders")
                super.loadUrl(requestedUrl, requestedHeaders)
            } else {
                logDebug("[PWV] reload, super.reload")
                super.reload()
            }
        } else {
            logDebug("[PWV] reload, super.loadUrl: $networkOfflineUrl")
            super.loadUrl(networkOfflineUrl)
        }
    }

    /**
     * javascript: calls, even with leading spaces, leave requestedUrl, its headers and the
     * bridge's unlock script untouched, so retries never replay a script; a blank URL counts as a
     * page and is recorded.
     */
    override fun loadUrl(url: String, additionalHeaders: Map<String, String>) {
        val js = if (!url.isBlank())
            url.trimStart()
                    .startsWith("javascript:")
        else
            false

        if (!js) {
            requestedUrl = url
            requestedHeaders = additionalHeaders
            posseBridge?.screenUnlockScript = null
        }

        if (DeviceInfo.isConnected) {
            logDebug("[PWV] loadUrl, super.loadUrl: $url, $additionalHeaders")
            super.loadUrl(url, additionalHeaders)
        } else {
            logDebug("[PWV] loadUrl, super.loadUrl: $networkOfflineUrl")
            super.loadUrl(networkOfflineUrl)
        }
    }
}
