/*
 * Helpers for web views: turning WebView debugging on or off from remote config, building and
 * recognising the local offline page URL, loading a URL only when it differs from the current one,
 * and saving the last viewed content id to preferences.
 */
package com.dallaza.firstapp.views

import android.webkit.WebView
import app.support.AppLog
import app.support.PreferenceEditor
import app.support.PreferenceStore
import app.support.RemoteConfigHelper
import com.dallaza.firstapp.PosseApplication
import com.dallaza.firstapp.R
import java.net.URLEncoder
import java.util.regex.Pattern

const val NETWORK_OFFLINE_BASE_URL = "file:///android_asset/offline.html"

/**
 * The remote flag applies to every WebView in the process. Any Throwable from either call is
 * logged and reported as MISSING_WEBVIEW instead of being rethrown.
 */
fun configureWebViewDebugging(): WebViewDebugging {
        return try {
            val allow = RemoteConfigHelper.getBoolean("allow_webview_debugging")
            WebView.setWebContentsDebuggingEnabled(allow)
            if (allow) WebViewDebugging.ENABLED else WebViewDebugging.DISABLED
        } catch (tr: Throwable) {
            AppLog.logError("Problem setting WebView debugging", tr)
            WebViewDebugging.MISSING_WEBVIEW
        }
}

/**
 * The URL is rebuilt on each read, so it picks up the current string resource. The message is
 * form-encoded, with spaces becoming "+", and passed as the msg query parameter.
 */
val networkOfflineUrl: String get() {
    val encodedMsg =
        URLEncoder.encode(PosseApplication.applicationContext().getString(R.string.home_offline_text), "utf-8")
    return "$NETWORK_OFFLINE_BASE_URL?msg=$encodedMsg"
}

fun isNetworkOfflineUrl(url: String?): Boolean {
    // The check uses contains rather than equals so that the URL still matches with its msg query
    // attached.
    return url != null && url.contains(NETWORK_OFFLINE_BASE_URL)
}

fun isNotNetworkOfflineUrl(url: String?): Boolean {
    return !isNetworkOfflineUrl(url)
}

fun WebView.loadUrlIfChanged(url: String?): Boolean {
    val normalizedNewUrl = normalizeUrl(url)
    val normalizedCurrentUrl = normalizeUrl(this.originalUrl)
    if (normalizedCurrentUrl != normalizedNewUrl) {
        this.loadUrl(normalizedNewUrl)
        return true
    }
    return false
}

private fun normalizeUrl(url: String?): String {
    if (url.isNullOrBlank()) {
        return ""
    }

    val trailingSlashPattern = Pattern.compile("/*$")
    val normalizedUrl = trailingSlashPattern.matcher(url).replaceFirst("")
    return normalizedUrl
}

/**
 * Store a piece of content id to use as content viewed success
 */
fun setContentViewed(mid: String, source: String) {
    // Each call overwrites the previous mid and source under the same keys, and nothing is saved
    // until commit.
    val store = PreferenceStore("viewedPreferences")
    val editor = PreferenceEditor(store)
    editor.putValue("success_mid", mid)
    editor.putValue("source", source)
    editor.commit()
}
