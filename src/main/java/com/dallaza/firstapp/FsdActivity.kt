/*
 * Opens the incoming intent's URI in a Trusted Web Activity through TwaServiceConnection and
 * finishes its own task once the user returns from that browser view. onCreate parses the launcher
 * metadata and builds the connection before launchTwa runs, because launchTwa dereferences both
 * with !!. The browserLaunched and newIntentReceived flags let onRestart tell a closed TWA apart
 * from a fresh launch request. tabCallback turns navigation callbacks into "content_success",
 * "content_failure" and "content_aborted" analytics events.
 */
package com.dallaza.firstapp

import com.google.gson.JsonObject
import com.dallaza.firstapp.utils.put
import com.dallaza.firstapp.utils.putBoolean
import com.dallaza.firstapp.utils.putInt
import com.dallaza.firstapp.utils.putNumber
import com.dallaza.firstapp.utils.putString
import com.dallaza.firstapp.utils.set
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import com.dallaza.firstapp.services.TwaServiceConnection
import com.dallaza.firstapp.utils.getFcmId
import com.dallaza.firstapp.views.setContentViewed
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.trusted.TrustedWebActivityIntentBuilder
import com.google.androidbrowserhelper.trusted.LauncherActivityMetadata
import app.support.AppLog
import app.support.EventTracker

/**
 * Launches a Trusted Web Activity for the intent's URI and closes itself
 * when the TWA is closed.
 */
class FsdActivity : AppCompatActivity() {
    /**
     * Set by closeActivity, so that onNewIntent starts a new activity rather than relaunching from
     * one that is being torn down.
     */
    private var finishing = false
    /**
     * Set by onNewIntent so that the onRestart which follows it is not read as the TWA closing;
     * onRestart clears it.
     */
    private var newIntentReceived = false
    /**
     * Set only when the launch callback reports success; saved in state and checked by onRestart.
     */
    private var browserLaunched = false
    private var serviceConnection: TwaServiceConnection? = null
    var launchConfig: LauncherActivityMetadata? = null
    private val hostActivity: FsdActivity
    init {
        this.hostActivity = this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.logDebug("[TWA] onCreate: $intent")

        // The browser was already launched before the activity was recreated, so launching again
        // is skipped and the task is closed.
        if (savedInstanceState != null && savedInstanceState.getBoolean(BROWSER_WAS_LAUNCHED_KEY)) {
            AppLog.logDebug("[TWA] saved state & browser launched: finish")
            closeActivity()
            return
        }

        val resources = resources
        var metaData: Bundle? = null
        try {
            metaData = packageManager.getActivityInfo(
                ComponentName(this, javaClass),
                PackageManager.GET_META_DATA
            ).metaData
        } catch (e: PackageManager.NameNotFoundException) {
        }

        launchConfig = LauncherActivityMetadata.parse(this)

        serviceConnection = TwaServiceConnection(this, tabCallback)
        launchTwa()
    }

    override fun onDestroy() {
        AppLog.logDebug("[TWA] onDestroy")
        super.onDestroy()
        // Null when onCreate returned early on restored state, so no connection was created.
        if (serviceConnection != null) serviceConnection!!.close()
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        AppLog.logDebug("[TWA] onNewIntent: $intent")
        setIntent(intent)
        newIntentReceived = true
        // This instance is finishing, so the new intent is handed to a freshly started activity.
        if (finishing) {
            startActivity(intent)
        } else {
            launchTwa()
        }
    }


    override fun onRestart() {
        super.onRestart()
        AppLog.logDebug("[TWA] onRestart")
        // A restart caused by a new intent, or one before any successful launch, is not a TWA
        // close; otherwise returning here means the user left the TWA.
        if (newIntentReceived || !browserLaunched) {
            newIntentReceived = false
            return
        }
        AppLog.logDebug("[TWA] twa closed")
        closeActivity()
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        AppLog.logDebug("[TWA] save state isBrowserLaunched=$browserLaunched")
        outState.putBoolean(BROWSER_WAS_LAUNCHED_KEY, browserLaunched)
    }


    private fun closeActivity() {
        finishing = true
        // Also removes the task from recents, not just this activity.
        finishAndRemoveTask()
    }


    private fun launchTwa() {
        val intentUri = intent.data
        // Without a URI there is nothing to open, so the error is logged and the activity closes.
        if (intentUri == null) {
            val message = "[TWA] intent data is null: $intent"
            AppLog.logError(message, Throwable(message))
            closeActivity()
            return
        }

        val intentBuilder = TrustedWebActivityIntentBuilder(intentUri)
        val color1 = AppUtils.resolveColor(R.color.status_bar_color, hostActivity)
        // ORing with 0xff000000 forces full opacity, e.g. a resolved 0x00123456 becomes
        // 0xff123456.
        intentBuilder.setToolbarColor(0xff000000.toInt() or color1)
        val color2 = AppUtils.resolveColor(R.color.navigation_bar_color, hostActivity)
        intentBuilder.setNavigationBarColor(0xff000000.toInt() or color2)
        intentBuilder.setColorScheme(0)

        if (launchConfig!!.additionalTrustedOrigins != null) intentBuilder.setAdditionalTrustedOrigins(launchConfig!!.additionalTrustedOrigins!!)
        // The result arrives through the callback, so browserLaunched is set later rather than at
        // this line.
        serviceConnection!!.launch(intentBuilder) { success ->
            if (success) {
                AppLog.logDebug("[TWA] launch TWA $intentUri")
                browserLaunched = true
            } else {
                closeActivity() // Failed to launch.
            }
        }
        // The provider package is read right after the launch is requested and stored under the
        // launcher's preference key.
        getSharedPreferences(
                "TrustedWebActivityLauncherPrefs", MODE_PRIVATE
            )
            .edit()
            .putString(
                "KEY_PROVIDER_PACKAGE",
                serviceConnection!!.providerPackage
            )
            .apply()
    }

    private val tabCallback: CustomTabsCallback = object : CustomTabsCallback() {
        // The previous event, used to reject a finish that follows a failure or abort.
        private var lastNavigationEvent: Int? = null
        // Time of the most recent navigation start; null until the first start.
        private var pageStartTime: Long? = null
        // FCM id of the last logged failure, used to log a failure once per id.
        private var lastFcmId: String? = null

        // load_time is added only when given, so failure and abort events carry no timing.
        fun logEvent(event: String, loadTime: Long? = null) {
            val params = JsonObject()
            params["source"] = "twa"
            val timeslot = AppUtils.formatDate("HH00")
            params["timeslot"] = timeslot
            params["mid"] = intent.getFcmId()
            params["url"] = intent.data.toString()
            if (loadTime != null) params["load_time"] = loadTime
            EventTracker.logEvent(event, params)
        }

        override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
            when (navigationEvent) {
                1 -> { // navigation started
                    AppLog.logDebug("[TWA] page started ${intent.getFcmId()}")
                    pageStartTime = System.currentTimeMillis()
                }
                2 -> { // navigation finished
                    AppLog.logDebug("[TWA] page finished ${intent.getFcmId()}")
                    // a finish right after a failure or abort is not a success
                    if (lastNavigationEvent != 3 &&
                        lastNavigationEvent != 4
                    ) {
                        // Null if no start was seen; e.g. a start at 1000 ms and a finish at 1850
                        // ms gives 850.
                        val loadTime = pageStartTime?.let { System.currentTimeMillis() - it }
                        logEvent("content_success", loadTime)
                        setContentViewed(intent.getFcmId() ?: "", "twa")
                    }
                }
                3 -> { // navigation failed
                    AppLog.logDebug("[TWA] page failed ${intent.getFcmId()}")
                    // A null id matches the initial null, so a failure with no id is treated as a
                    // duplicate and not logged.
                    val isDupe = lastFcmId == intent.getFcmId()
                    if (!isDupe) {
                        logEvent("content_failure")
                        lastFcmId = intent.getFcmId()
                    }
                }
                4 -> { // navigation aborted
                    AppLog.logDebug("[TWA] page aborted ${intent.getFcmId()}")
                    // Aborts are logged on every occurrence, with no deduplication.
                    logEvent("content_aborted")
                }
                5 -> AppLog.logDebug("[TWA] tab shown")
                6 -> AppLog.logDebug("[TWA] tab hidden")
            }
            // Recorded after handling, so case 2 compares against the event before the current
            // one.
            lastNavigationEvent = navigationEvent
        }
    }

    companion object {
        const val defaultFlag = 0
    }
}

/**
 * Saved-state key holding browserLaunched across activity recreation.
 */
private const val BROWSER_WAS_LAUNCHED_KEY = "android.support.customtabs.trusted.BROWSER_WAS_LAUNCHED_KEY"
