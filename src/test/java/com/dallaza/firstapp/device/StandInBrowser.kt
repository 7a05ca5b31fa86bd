/*
 * Registers a browser package with Robolectric's package manager and routes Custom Tabs binds to
 * one created instance of this service, so app code finds a browser, binds and opens sessions.
 * install must run before the app connects. It clears the shared session list, adds a browsable
 * http/https VIEW activity and a Custom Tabs service, then fixes the binder for that bind intent.
 * newSession stores each token in the companion's list, and navigation sends an event to every
 * stored session's callback. The other callbacks return fixed answers and keep no state.
 */
package com.dallaza.firstapp.device

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsService
import androidx.browser.customtabs.CustomTabsSessionToken
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Stand-in for a browser installed on the device that offers Custom Tabs and Trusted Web
 * Activities: its service keeps the sessions apps open and reports navigation events to them.
 */
class StandInBrowser : CustomTabsService() {
    override fun warmup(flags: Long) = true
    /**
     * Tokens are appended to the companion list and only install clears it. A token passed twice
     * is kept twice and then gets each navigation event twice.
     */
    override fun newSession(sessionToken: CustomTabsSessionToken): Boolean = true.also { sessions.add(sessionToken) }
    /**
     * Accepts any warm-up hint and ignores the URL and bundles.
     */
    override fun mayLaunchUrl(sessionToken: CustomTabsSessionToken, url: Uri?, extras: Bundle?, otherLikelyBundles: MutableList<Bundle>?) = true
    override fun extraCommand(commandName: String, args: Bundle?): Bundle? = null
    override fun updateVisuals(sessionToken: CustomTabsSessionToken, bundle: Bundle?) = false
    override fun requestPostMessageChannel(sessionToken: CustomTabsSessionToken, postMessageOrigin: Uri) = false
    /**
     * Answers RESULT_FAILURE_DISALLOWED whatever the session or message.
     */
    override fun postMessage(sessionToken: CustomTabsSessionToken, message: String, extras: Bundle?) = RESULT_FAILURE_DISALLOWED
    override fun validateRelationship(sessionToken: CustomTabsSessionToken, relation: Int, origin: Uri, extras: Bundle?) = false
    override fun receiveFile(sessionToken: CustomTabsSessionToken, uri: Uri, purpose: Int, extras: Bundle?) = false

    companion object {
        const val PACKAGE = "org.example.browser"
        /**
         * Kept in the companion, so it is shared by every instance of the service and outlives
         * each install until the next one clears it.
         */
        private val sessions = ArrayList<CustomTabsSessionToken>()

        /** The page in the tab of each session reached this navigation event. */
        fun navigation(event: Int) = sessions.forEach { it.callback?.onNavigationEvent(event, null) }

        /** Installs it as [pkg]; a browser without [trusted] web activities offers Custom Tabs only. */
        fun install(context: Context, pkg: String = PACKAGE, trusted: Boolean = true) {
            // Clearing first drops tokens from an earlier install, so navigation reaches only
            // sessions opened through the binder set up below.
            sessions.clear()
            // The shadow lets packages, components and intent filters be added, and later package
            // queries return them.
            val pm = shadowOf(context.packageManager)
            val signing = SigningInfo().also { shadowOf(it).setSignatures(arrayOf(Signature(ByteArray(32) { i -> i.toByte() }))) }
            pm.installPackage(PackageInfo().apply { packageName = pkg; signingInfo = signing })
            // The activity name is formed from pkg, e.g. org.example.browser.Browser for the
            // default package.
            val activity = ComponentName(pkg, "$pkg.Browser")
            pm.addActivityIfNotPresent(activity)
            // With BROWSABLE and DEFAULT on http and https, resolving a web-link VIEW intent lists
            // this package as a handler.
            pm.addIntentFilterForActivity(activity, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_BROWSABLE); addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http"); addDataScheme("https") })
            // The service name is this class's own name under pkg, so an install under another
            // package still binds this same class.
            val service = ComponentName(pkg, StandInBrowser::class.java.name)
            pm.addServiceIfNotPresent(service)
            // Without trusted the filter lacks the TrustedWebActivities category, so a service
            // query in that category skips this package, while a plain Custom Tabs query still
            // finds it.
            pm.addIntentFilterForService(service, IntentFilter(ACTION_CUSTOM_TABS_CONNECTION).apply {
                if (trusted) addCategory("androidx.browser.trusted.category.TrustedWebActivities") })
            // One instance is built and created here and its binder is taken once. Every later
            // matching bind gets this binder, so calls on it reach this instance and newSession
            // fills the shared list.
            val binder = Robolectric.buildService(StandInBrowser::class.java).create().get().onBind(Intent(ACTION_CUSTOM_TABS_CONNECTION))
            // Binds match only the Custom Tabs action with package pkg. context must be the
            // Application, or the cast throws ClassCastException.
            shadowOf(context as android.app.Application).setComponentNameAndServiceForBindServiceForIntent(
                Intent(ACTION_CUSTOM_TABS_CONNECTION).setPackage(pkg), service, binder)
        }
    }
}
