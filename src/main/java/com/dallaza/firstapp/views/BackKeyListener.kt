/*
 * Handles the hardware back key for a WebView by stepping back through its history to the nearest
 * entry that is neither blank nor the bundled offline page. onKey acts only on a key-down of the
 * back key. Two private checks can stop the history walk: an opt-in page stacked on itself, or the
 * offline page being shown. Returning false leaves the event to the default handler.
 */
package com.dallaza.firstapp.views

import android.view.KeyEvent
import android.view.View
import android.webkit.WebView

class BackKeyListener : View.OnKeyListener {
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    // The cast assumes this listener is attached only to a WebView; any other view
                    // throws ClassCastException.
                    val webView = view as WebView
                    if (webView.canGoBack() && !isTosStacking(webView) && !noNetworkUrl(webView)) {

                        val history = webView.copyBackForwardList()
                        // i is a negative offset from the current index. Example: current index 3,
                        // entries 2 and 1 are offline.html, entry 0 is a page; i goes -1, -2, -3
                        // and stops good at -3.
                        var i = -1
                        var good = false
                        while (history.currentIndex + i >= 0 && !good) {
                            val url = history.getItemAtIndex(history.currentIndex + i).url
                            good = url != null && // disallow null
                                    !url.isBlank() && // disallow blanks
                                    // so this ensures we're not trying to go back to offline.html
                                    !url.startsWith(
                                        "file:///android_asset/offline.html"
                                    )
                            if (!good) i--
                        }
                        // If every earlier entry is rejected, good stays false and control falls
                        // through to return false.
                        if (good) {
                            //a valid 'go back' is found
                            webView.goBackOrForward(i)
                            return true
                        }
                    }
                } //end if keyback
            } // end when
        }
        return false
    }

    private fun isTosStacking(webview: WebView): Boolean {
        // The `!!` throws if the WebView has no URL yet. This returns true only when both the
        // current and original URL contain "optin-".
        val url = webview.url!!
        if (url.contains("optin-")) {
            if (webview.originalUrl!!.contains("optin-")) return true
        }
        return false
    }

    private fun noNetworkUrl(webview: WebView): Boolean {
        return webview.url!!.contains("file:///android_asset/offline.html")
    }
}
