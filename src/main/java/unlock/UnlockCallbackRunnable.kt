package unlock

import com.dallaza.firstapp.PosseBridge

/**
 * Runs the script a page registered with MP.setScreenUnLockCallBack in that page's WebView.
 */
class UnlockCallbackRunnable(private val bridge: PosseBridge) : Runnable {
    override fun run() {
        bridge.screenUnlockScript?.let { bridge.webView.evaluateJavascript(it, null) }
    }
}
