/*
 * Exposes device data, app data and a few UI actions to script in a WebView through
 * @JavascriptInterface methods on PosseBridge. Most methods pass a provider function to
 * executeBridgeMethod, which runs it, logs the result and turns any exception into null, so the
 * public method can fall back to a default such as "{}" or false. The bridge observes the
 * lifecycle hosting its view and keeps a USER_PRESENT receiver registered from onCreate to
 * onDestroy. On unlock, it posts the stored screenUnlockScript callback to the WebView's UI
 * thread.
 */
package com.dallaza.firstapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.dallaza.firstapp.fragment.TosDialogFragment
import com.dallaza.firstapp.views.SecretPage
import app.dispatch.TaskRunnable
import optin.OptinDismissRunnable
import app.support.AppLog
import app.support.DeviceInfo
import app.support.TermsOfService
import unlock.UnlockCallbackRunnable

class PosseBridge(view: WebView) : DefaultLifecycleObserver {

    /**
     * Used to post work to the UI thread and to find the hosting MainActivity, and passed via the
     * bridge to UnlockCallbackRunnable.
     */
    var webView = view

    // Screen Unlock JS Callback variables
    var screenUnlockScript: String? = null
    /**
     * One instance per bridge, so the receiver registered in onCreate is the same one unregistered
     * in onDestroy. Android throws if asked to unregister a receiver that was never registered.
     */
    private val userPresentReceiver = this.UserPresentReceiver()

    /**
     * Walks the ContextWrapper chain to the first LifecycleOwner. addObserver replays onCreate
     * when that owner is already created, so the receiver is registered at once.
     */
    init {
        // The bridge lives as long as the activity its view shows in (the process, for a view
        // outside any), so a recreated activity's old bridge stops listening.
        (generateSequence(view.context) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<LifecycleOwner>().firstOrNull()
            ?: ProcessLifecycleOwner.get()).lifecycle.addObserver(this)
    }

    @JavascriptInterface
    fun isKeyguardOn(): Boolean {
        // An exception or null result is reported to the page as false.
        return executeBridgeMethod("isKeyguardOn()", KeyguardStateProvider) ?: false
    }

    @JavascriptInterface
    fun setScreenUnLockCallBack(script: String) {
        executeBridgeMethod("setScreenUnLockCallBack(\"${script}\")") {
            // Later unlock broadcasts replay this stored script, and each call replaces the
            // previous one.
            screenUnlockScript = script
            // If the screen is already on, trigger the callback right away
            if (DeviceInfo.instance.isInteractive) {
                triggerScreenUnlockCallback(this)
            }
        }
    }

    @JavascriptInterface
    fun dismiss(skip: Boolean) {
        // Turn this call into a no-op.
        executeBridgeMethod("(NoOp) dismiss($skip)") {}
    }

    @JavascriptInterface
    fun showSecretPage() {
        // mainActivity throws NoSuchElementException when no MainActivity wraps the view's
        // context, and this method does not go through executeBridgeMethod.
        val activity = mainActivity(webView.context)
        val campaignUrl = TermsOfService.campaignUrl
        SecretPage.callSecretPage(
            "tos",
            campaignUrl,
            activity.supportFragmentManager,
            5
        )
    }

    @JavascriptInterface
    fun optinDismiss() {
        // Acts only while the terms still need accepting. Each TosDialogFragment found posts its
        // own OptinDismissRunnable.
        if (TermsOfService.needsAcceptance) {
            val activity = mainActivity(webView.context)
            for (fragment in activity.supportFragmentManager.fragments) {
                if (fragment is TosDialogFragment) {
                    // Posting runs the dismissal on the UI thread, because JavascriptInterface
                    // calls arrive on a WebView background thread.
                    webView.post(OptinDismissRunnable(activity))
                }
            }
        }
    }

    @JavascriptInterface
    fun optinAccept() {
        val activity = mainActivity(webView.context)
        // Unlike optinDismiss, this does not check TermsOfService.needsAcceptance. Each
        // TosDialogFragment found gets its own TaskRunnable posted to the UI thread.
        for (fragment in activity.supportFragmentManager.fragments) {
            if (fragment is TosDialogFragment) {
                webView.post(TaskRunnable(fragment))
            }
        }
    }

    // Triggers the current screen unlock callback via JS evaluation if one is available
    private fun triggerScreenUnlockCallback(bridge: PosseBridge) {
        val unlockScript = bridge.screenUnlockScript
        // A null, empty or whitespace-only script means no callback is set, so nothing is posted.
        if (unlockScript.isNullOrBlank()) {
            return
        }
        // This can get triggered by a broadcast receiver so it can happen at any time
        // Ensure the WebView methods are always called in the UI thread
        bridge.webView.post (UnlockCallbackRunnable(bridge))
    }

    /**
     * An inner class, so it can reach the enclosing bridge. It is registered on the application
     * context, so it receives unlocks whichever activity is showing.
     */
    inner class UserPresentReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            AppLog.logDebug("Javascript Bridge: received USER_PRESENT broadcast")

            val processLifecycle = ProcessLifecycleOwner.get().lifecycle
            AppLog.logDebug("Javascript Bridge State: ${processLifecycle.currentState}")
            // Fires only while the whole process is resumed, so an unlock while the app is in the
            // background does not run the callback.
            if (processLifecycle.currentState == Lifecycle.State.RESUMED) {
                triggerScreenUnlockCallback(this@PosseBridge)
            }
        }
    }

    //
    // Javascript API Methods
    //

    @JavascriptInterface
    fun getDeviceInfo(): String {
        // A failure becomes "{}", so the page always receives a JSON object string.
        return executeBridgeMethod("getDeviceInfo()", DeviceInfoProvider) ?: "{}"
    }

    @JavascriptInterface
    fun getLocation(allowCache: Boolean): String? {
        // Returns null to the page when reading the location fails.
        return executeBridgeMethod("getLocation($allowCache)", LocationProvider)
    }

    @JavascriptInterface
    fun getAllAdData(): String {
        return executeBridgeMethod("getAllAdData()", AllAdDataProvider) ?: "{}"
    }

    @JavascriptInterface
    fun getDeviceID(): String? {
        return executeBridgeMethod("deviceID()", DeviceIdProvider)
    }

    @JavascriptInterface
    fun getAdvertisingID(): String? {
        return executeBridgeMethod("getAdvertisingID()", AdvertisingIdProvider)
    }

    @JavascriptInterface
    fun getFusedLocation(): String {
        // Delegates with gmsAvailable set to false.
        return getFusedLocation(false)
    }

    @JavascriptInterface
    fun getFusedLocation(gmsAvailable: Boolean): String {
        // Both the provider and the failure fallback give "{}", so the page always receives that
        // string.
        return executeBridgeMethod("getFusedLocation($gmsAvailable)", FusedLocationFallback("{}")) ?: "{}"
    }

    @JavascriptInterface
    fun getActiveNetworkInfo(): String? {
        // Returns a fixed empty JSON object string through the same logging path.
        return executeBridgeMethod("getActiveNetworkInfo()") {"{}"}
    }

    @JavascriptInterface
    fun getApplicationVersionName(): String? {
        return executeBridgeMethod("getApplicationVersionName()", VersionNameProvider)
    }
    @JavascriptInterface
    fun getApplicationVersionCode(): Int? {
        return executeBridgeMethod("getApplicationVersionCode()", VersionCodeProvider)
    }

    //
    // This is a no-op returning a fixed revision.
    //
    @JavascriptInterface
    fun getApplicationBuildRevision(): String? {
        return executeBridgeMethod("getApplicationBuildRevision()") { "0000" }
    }

    //
    // Share URL functionality.
    //
    @JavascriptInterface
    fun shareUrl(url: String) { shareUrl(url, null) }

    @JavascriptInterface
    fun shareUrl(url: String, title: String?) {
        // Returns nothing to the page. ShareUrlAction's true or false result is only written to
        // the log.
        executeBridgeMethod("shareUrl(\"${url}\", \"${title}\")", ShareUrlAction(title, url))
    }

    @JavascriptInterface
    fun getCarrierId(): Int? {
        return executeBridgeMethod("getCarrierId()", CarrierIdProvider)
    }

    /**
     * Wraps every provider call. It catches Exception but not Error, logs failures at error level
     * and returns null. Successes are logged at debug level with their full returned value.
     */
    private fun <T> executeBridgeMethod(methodDesc: String, methodImpl: () -> T): T? {
        return try {
            val methodResult = methodImpl()
            AppLog.logDebug("Executing Javascript bridge method: $methodDesc: $methodResult")
            methodResult
        } catch (e: Exception) {
            AppLog.logError("Problem executing Javascript bridge method: $methodDesc", e)
            null
        }
    }

    //
    // Lifecycle Management
    //
    override fun onCreate(owner: LifecycleOwner) {
        AppLog.logDebug("Javascript Bridge: Registering Broadcast Receiver")

        // Register a USER_PRESENT broadcast receiver to subscribe to the screen unlock event and trigger the callback.
        val filter = IntentFilter()
        // ACTION_USER_PRESENT is broadcast after the user unlocks the device.
        filter.addAction(Intent.ACTION_USER_PRESENT)
        // Registered on the application context, not the activity, so the receiver must be removed
        // explicitly in onDestroy.
        PosseApplication.appContext.registerReceiver(userPresentReceiver, filter)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        AppLog.logDebug("Javascript Bridge: Unregistering Broadcast Receiver")

        // Pairs with the registration in onCreate, so a destroyed owner's bridge no longer
        // receives unlock broadcasts.
        PosseApplication.appContext.unregisterReceiver(userPresentReceiver)
    }
}

/**
 * The activity a bridge's WebView shows in, also when a dialog's themed context wraps it.
 */
private fun mainActivity(context: Context): MainActivity =
    generateSequence(context) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<MainActivity>().first()
