package com.dallaza.firstapp.device

import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowWebView
import java.util.Collections
import java.util.WeakHashMap

/**
 * The WebView engine's side: it knows every WebView asked to load a page, on screen or not (a
 * service preloads off screen), so the device can report those pages as loaded.
 */
@Implements(WebView::class)
class LoadingWebView : ShadowWebView() {
    @RealObject
    private lateinit var webView: WebView

    @Implementation
    override fun loadUrl(url: String) {
        super.loadUrl(url)
        loading.add(webView)
    }

    @Implementation
    override fun loadUrl(url: String, headers: Map<String, String>?) {
        super.loadUrl(url, headers)
        loading.add(webView)
    }

    companion object {
        val loading: MutableSet<WebView> = Collections.newSetFromMap(WeakHashMap())
    }
}
