/*
 * Lets the given WebView accept third-party cookies through the process-wide CookieManager.
 */
package com.dallaza.firstapp.views

import android.webkit.CookieManager
import android.webkit.WebView

object WebCookieUtil {

    fun enableCookies(
        webView: WebView
    ) {
        val cookies = CookieManager.getInstance()
        cookies.setAcceptThirdPartyCookies(webView, true)
    }
}
