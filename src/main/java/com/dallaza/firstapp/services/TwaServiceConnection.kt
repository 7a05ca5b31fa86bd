/*
 * Launches a Trusted Web Activity through a Custom Tabs service session, or hands the launch to a
 * fallback strategy when no session can be had. The provider package and launch mode are picked
 * once, when the object is built, and a non-zero launch mode skips the service entirely. When no
 * session exists yet, launch() stores both outcomes as pending callbacks and binds the service.
 * onCustomTabsServiceConnected then creates the session on the main dispatcher, runs one of the
 * two callbacks and clears both. A disconnect drops the session, and close() unbinds only after a
 * bind that succeeded.
 */
package com.dallaza.firstapp.services

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsService
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import androidx.browser.trusted.TrustedWebActivityIntentBuilder
import androidx.core.content.ContextCompat

import com.google.androidbrowserhelper.trusted.ChromeLegacyUtils
import com.google.androidbrowserhelper.trusted.FocusActivity
import com.google.androidbrowserhelper.trusted.SharedPreferencesTokenStore
import com.google.androidbrowserhelper.trusted.TwaProviderPicker

import com.dallaza.firstapp.utils.DefaultScope

import app.support.logDebug

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ServiceConnection implementation that is responsible for providing the client implementation of
 * the callbacks raised by the CustomTabsService.
 */
class TwaServiceConnection(
    private val context: Context,
    private var clientCallback: CustomTabsCallback? = null,
    private var fallbackStrategy: TwaFallbackStrategy = CctFallbackStrategy(),

    ) : CustomTabsServiceConnection() {

    /**
     * Set on the main dispatcher after connecting and cleared on disconnect; launchTwa
     * dereferences it with !!, so it must be non-null whenever the session outcome runs.
     */
    private var session: CustomTabsSession? = null
    /**
     * Pending outcomes of a launch that is waiting for a connection; registering a new pair
     * overwrites the old one, so only the latest launch's callbacks survive.
     */
    private var onNewSession: (() -> Unit?)? = null
    private var onNullSession: (() -> Unit?)? = null
    private var tokenStore: SharedPreferencesTokenStore
    /**
     * The provider pick happens once here; providerPackage and launchMode below are read from this
     * result and never refreshed.
     */
    private var action = TwaProviderPicker.pickProvider(context.packageManager)
    private var scope: DefaultScope = DefaultScope()

    val providerPackage : String? = this.action.provider
    val launchMode : Int = this.action.launchMode

    private var bound = false

    init {
        tokenStore = SharedPreferencesTokenStore(context)
    }

    private fun launchTwa(builder: TrustedWebActivityIntentBuilder) {
        // build needs a live session; this is reached only through onWithSession, which launch()
        // and the connection callback run when session is non-null.
        val intent = builder.build(session!!).intent
        FocusActivity.addToIntent(intent, context)
        ContextCompat.startActivity(context, intent, null)
        // The provider is recorded as verified in the token store only after the activity start
        // has been requested.
        tokenStore.setVerifiedProvider(providerPackage, context.packageManager)
    }

    private fun registerSessionCallbacks(onNewSession: () -> Unit?, onNullSession: () -> Unit?) {
        this.onNewSession = onNewSession
        this.onNullSession = onNullSession
    }

    internal fun unregisterSessionCallbacks() {
        onNewSession = null
        onNullSession = null
    }

    /**
     * Runs on the connection callback before the session is requested, so any needed warmup
     * precedes newSession.
     */
    private fun warmupClient(client: CustomTabsClient) {
        val pm = context.packageManager
        // Warm up providers that cannot launch without it.
        if (!ChromeLegacyUtils.supportsLaunchWithoutWarmup(pm, providerPackage))
            client.warmup(0L)
    }

    fun close() {
        logDebug("[TWA] service closed")
        if (bound) {
            context.unbindService(this)
            bound = false
        }
    }


    fun launch(
        builder: TrustedWebActivityIntentBuilder,
        onComplete: ((Boolean) -> (Unit))? = null
    ) {
        // Called with true when the Trusted Web Activity is started through the session.
        val onWithSession = {
            launchTwa(builder)
            onComplete?.invoke(true)
        }
        // Called with false when the fallback strategy handles the launch instead.
        val onNoSession = {
            fallbackStrategy.launch(context, builder, providerPackage)
            onComplete?.invoke(false)
        }
        // Only launch mode 0 goes through the Custom Tabs service.
        if (launchMode != 0) onNoSession.invoke()
        else if (session != null) onWithSession.invoke()
        else {
            registerSessionCallbacks(onWithSession, onNoSession)
            val context = this.context
            val packageName = this.providerPackage
            // The library's bind gives this connection the application context it needs, puts
            // the provider's package on the intent when there is one, and records whether binding
            // succeeded, so close() unbinds only a connection that was made.
            bound = CustomTabsClient.bindCustomTabsService(context, packageName, this)
            // If the bind fails, the fallback runs at once, because no connection callback will
            // arrive to run it.
            if (!bound) onNoSession.invoke()
        }
    }

    override fun onCustomTabsServiceConnected(componentName: ComponentName, client: CustomTabsClient) {
        logDebug("[TWA] service connected thread=${Thread.currentThread().name}")
        warmupClient(client)
        // Session creation and the callback are moved onto the main dispatcher through the scope,
        // so the launch starts from the main thread.
        scope.launch {
            withContext(Dispatchers.Main) {
                session = client.newSession(
                    clientCallback,
                    DEFAULT_SESSION_ID
                )
                (if (session != null) onNewSession else onNullSession)?.invoke()
                // Both callbacks are cleared after one use, so a later reconnection does not
                // repeat the launch.
                unregisterSessionCallbacks()
            }
        }
    }

    override fun onServiceDisconnected(componentName: ComponentName) {
        logDebug("[TWA] service disconnected")
        // With the session gone, the next launch() binds again instead of using a stale session.
        session = null
    }

    companion object {
        /*
        * Request code for the PendingIntent passed when creating a CustomTabsSession.
        */
        private const val DEFAULT_SESSION_ID = 96375
    }
}
