package com.dallaza.firstapp.views

/**
 * The outcome of configureWebViewDebugging.
 */
enum class WebViewDebugging { ENABLED, DISABLED, MISSING_WEBVIEW }
