// Stand-in for the ads SDK's WebView registration (the SDK is not part of this build): it leaves
// the WebView as PosseWebView configured it.
package webkit

import android.webkit.WebView

object WebViewSetup {
    fun setup(webView: WebView) {}
}
