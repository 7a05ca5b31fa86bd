/*
 * Hosts a pull-to-refresh WebView page inside an activity lifecycle and keeps track of its current
 * URL across view-model updates and recreation. Construction registers the view as an observer of
 * the hosting FragmentActivity. onCreate then inflates the layout, wires the WebView, restores a
 * saved URL and subscribes to the activity-scoped ContentFragmentViewModel. New content arrives
 * either as a URL, loaded into a freshly built WebView, or as a key, for which a preloaded WebView
 * is taken from FsdWebViewService; both paths go through generateWebView, which swaps the WebView
 * and its SwipeRefreshLayout in the parent. The custom WebViewClient compares each link against
 * contentUrl to send it to another app, to the view model or into the WebView.
 */
package com.dallaza.firstapp.views

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.IBinder
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.support.EventTracker
import app.support.PreferenceStore
import app.support.RemoteConfigHelper
import app.support.logDebug
import com.dallaza.firstapp.MainActivity
import com.dallaza.firstapp.R
import com.dallaza.firstapp.services.FsdWebViewService
import com.dallaza.firstapp.utils.removeAndDestroy
import com.dallaza.firstapp.viewmodels.ContentFragmentViewModel

/**
 * Must be created with a context whose ContextWrapper chain contains a FragmentActivity, since
 * init dereferences activity with !!.
 */
class FsdCustomView : ConstraintLayout, DefaultLifecycleObserver, Visibility {

    private lateinit var view: View
    private lateinit var webView: PosseWebView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var contentViewModel: ContentFragmentViewModel

    /**
     * Keeps contentUrl across destruction; restoreContentUrl reads it once and clears it right
     * after.
     */
    private val preferences = PreferenceStore("fsdCustomView")
    /**
     * URL of the page shown now; empty until a URL is restored, observed or taken from a preloaded
     * WebView, and used by the client to tell in-place navigation from links to hand off.
     */
    private var contentUrl: String = ""

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Resolved again on each access by walking the context chain, so it is null when the view sits
     * outside a FragmentActivity.
     */
    val activity: FragmentActivity?
        get() = getFragmentActivity()

    /**
     * A new client is built for every WebView and refresh-layout pair, so each swapped-in WebView
     * is tied to its own SwipeRefreshLayout.
     */
    private fun createFsdWebClient(refreshLayout: SwipeRefreshLayout): EventWebViewClient {
        return object : EventWebViewClient("fsd", refreshLayout) {
            override fun shouldOverrideUrlLoading(
                    webView: WebView,
                    url: String,
                    isRedirect: Boolean
            ): Boolean {
                val referer = webView.originalUrl ?: "#unknown"

                // Returning true cancels the WebView's navigation and false lets it load; checks
                // run in order and the first match decides, so redirects always load here.
                if (isRedirect) {
                    return false
                }

                // Any URL containing this text is swallowed: nothing loads and nothing is logged.
                if (url.contains("secret_page")) {
                    return true
                }

                // The market:, tel: and mailto: schemes are handed to other apps as intents and
                // never loaded in the WebView.
                if (url.startsWith("market:")) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startApp(intent)
                    return true
                }

                if (url.startsWith("tel:")) {
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse(url)
                    startApp(intent)
                    return true
                }

                if (url.startsWith("mailto:")) {
                    val intent = Intent(Intent.ACTION_SENDTO)
                    intent.data = Uri.parse(url)
                    startApp(intent)
                    return true
                }

                // Allowed sites load in this WebView after the hosting MainActivity is asked to
                // show an interstitial; under any other activity only the navigation is logged.
                if (RemoteConfigHelper.isAllowedSite(url)) {
                    showInterstitialAd(url)
                    EventTracker.logNavigation("fsd", referer, "discovery-bar", url)
                    return false
                }

                // Any other URL that differs from the current page goes to the view model's
                // clickedUrl while the WebView stays put; a link to contentUrl itself falls
                // through and loads in place.
                if (url != contentUrl) {
                    EventTracker.logNavigation("fsd", referer, "third-party", url)

                    // When checkPossiblyEmpty returns true the navigation is still cancelled but
                    // not forwarded.
                    if (checkPossiblyEmpty(referer, url)) {
                        return true
                    }

                    contentViewModel.clickedUrl.value = url
                    return true
                }

                return false
            }

            // A device with no app for the link opens nothing.
            private fun startApp(intent: Intent) = try {
                ContextCompat.startActivity(context, intent, null)
            } catch (e: ActivityNotFoundException) {
                logDebug("no app for ${intent.data}")
            }

            private fun showInterstitialAd(url: String) {
                val activity = activity
                if (activity != null && activity is MainActivity) {
                    activity.showInterstitialThen(url, null)
                }
            }

            /**
             * Gives the base client the hosting activity's launch intent, or null when the view
             * has no activity.
             */
            override val intent: Intent? get() {
                return activity?.intent
            }
        }
    }

    /**
     * Binds to FsdWebViewService only long enough to take the WebView stored under key; the
     * connection unbinds itself in its first onServiceConnected.
     */
    private fun fetchPreloadedWebView(key: Int) {
        val serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                val binder = service as FsdWebViewService.ServiceBinder
                val srv = binder.service
                val webView = srv.getWebView(context, key)

                // With no WebView for the key the current page stays; otherwise the preloaded view
                // is swapped in as is and its initial URL becomes contentUrl, or an empty string
                // if it has none.
                if (webView != null) {
                    val view = generateWebView(webView)
                    contentUrl = view.getInitialUrl() ?: ""
                }
                context.unbindService(this)
            }

            override fun onServiceDisconnected(name: ComponentName) {}
        }
        val intent = Intent(context, FsdWebViewService::class.java)
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    private fun generateWebView() = generateWebView(null)

    /**
     * Unwraps nested ContextWrappers through baseContext until a FragmentActivity turns up;
     * reaching a context that is not a wrapper ends the search with null.
     */
    private fun getFragmentActivity(): FragmentActivity? {
        var context = context
        while (context is ContextWrapper) {
            if (context is FragmentActivity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    /**
     * An observer added to a lifecycle that is already created receives onCreate at once, so the
     * layout is inflated whether the view is built before or after the activity's onCreate.
     */
    private fun init() {
        activity!!.lifecycle.addObserver(this)
    }

    override fun isHeaderVisible(): Boolean {
        return RemoteConfigHelper.getBoolean("fsd_webview_header_visible")
    }

    override fun isSettingsIconVisible(): Boolean {
        return false
    }

    override fun isSettingsHeaderVisible(): Boolean {
        return false
    }

    override fun isBottomNavVisible(): Boolean {
        return false
    }

    /**
     * The WebView and refresh layout must be found before restoreContentUrl or the view-model
     * observers can call generateWebView, which swaps them out.
     */
    override fun onCreate(owner: LifecycleOwner) {
        view = inflate(context, R.layout.fragment_content, this)

        webView = findViewById(R.id.webviewContainer)
        swipeRefresh = findViewById(R.id.swipeContainer)

        setupWebView(webView, swipeRefresh)

        restoreContentUrl()
        setupViewModel()
    }

    /**
     * Only a visible instance restores, matching saveContentUrl, so hidden copies neither use nor
     * consume the saved URL.
     */
    private fun restoreContentUrl() {
        if (visibility == VISIBLE) {
            contentUrl = preferences.getValue<String>("contentUrl") ?: ""
            logDebug("restoring content FSD url = $contentUrl")

            if (contentUrl.isNotEmpty()) {
                generateWebView().loadUrl(contentUrl)
                logDebug("FSD url loading from restored=$contentUrl")
            }
            // The stored value is cleared after reading, so a URL is restored at most once.
            preferences.edit { putValue("contentUrl", null) }
        }
    }

    /**
     * Scoped to the activity, so this view shares its ContentFragmentViewModel with anything else
     * using that activity; observers follow the activity lifecycle and receive the current value
     * once it is active.
     */
    private fun setupViewModel() {
        contentViewModel = ViewModelProvider(activity!!).get(ContentFragmentViewModel::class.java)

        contentViewModel.contentUrl.observe(activity!!, Observer { url -> onContentUrlChanged(this, url) })
        contentViewModel.contentKey.observe(activity!!, Observer { key -> onContentKeyChanged(this, key) })
    }

    override fun onStart(owner: LifecycleOwner) {
    }

    override fun onResume(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    /**
     * The URL is saved before the WebView is destroyed, so a later visible instance can reload it.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        saveContentUrl()
        webView.removeAndDestroy()
    }

    private fun saveContentUrl() {
        if (visibility == VISIBLE) {
            preferences.edit { putValue("contentUrl", contentUrl) }
            logDebug("Storing content FSD url = $contentUrl")
        }
    }

    /**
     * Synchronized on this view so two swaps cannot interleave; needs onCreate to have run, since
     * swipeRefresh must already sit in a parent ViewGroup.
     */
    @Synchronized
    private fun generateWebView(existing: PosseWebView?): PosseWebView {
        var webView = existing
        // The WebView currently inside the refresh layout is destroyed before the replacement goes
        // in, even when existing is a preloaded view.
        val viewByID = swipeRefresh.findViewById<WebView>(R.id.webviewContainer)
        viewByID?.removeAndDestroy()

        if (webView == null) {
            webView = PosseWebView(context)
        }

        var vg: ViewGroup

        // The new pair copies the old ids and layout params, so its place in the ConstraintLayout
        // and lookups by R.id stay the same.
        webView.id = this.webView.id
        webView.layoutParams = this.webView.layoutParams

        val refreshLayout = SwipeRefreshLayout(context, null)
        refreshLayout.id = swipeRefresh.id
        refreshLayout.layoutParams = swipeRefresh.layoutParams

        refreshLayout.addView(webView)

        setupWebView(webView, refreshLayout)

        // swap views
        vg = swipeRefresh.parent as ViewGroup
        // The layout transition is switched off only for the removal, so the old layout vanishes
        // without animation while the addition may still animate.
        val transition = vg.layoutTransition
        vg.layoutTransition = null
        vg.removeView(swipeRefresh)
        vg.layoutTransition = transition
        vg.addView(refreshLayout)

        this.webView = webView
        this.swipeRefresh = refreshLayout

        return webView
    }

    /**
     * Runs for every WebView shown, preloaded ones included; addPosseInterface attaches the
     * JavaScript bridge only once per WebView.
     */
    private fun setupWebView(webView: PosseWebView, refreshLayout: SwipeRefreshLayout) {
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        webView.webViewClient = createFsdWebClient(refreshLayout)
        webView.addPosseInterface()
        webView.setOnKeyListener(BackKeyListener())

        // Pull-to-refresh goes through PosseWebView.reload, which shows the offline page when
        // there is no connection.
        refreshLayout.setOnRefreshListener { webView.reload() }
    }

    companion object {

        @JvmStatic
        fun onContentUrlChanged(view: FsdCustomView,
                                        contentUrl: String
        ) {
            logDebug("Observed FSD url $contentUrl")
            // contentUrl is set before loading, so the client treats navigation to this same URL
            // as in-place rather than a hand-off.
            view.contentUrl = contentUrl
            view.generateWebView().loadUrl(contentUrl)
        }

        @JvmStatic
        fun onContentKeyChanged(view: FsdCustomView,
                                        key: Int
        ) {
            logDebug("Observed FSD key $key")
            view.fetchPreloadedWebView(key)
        }

    }
}
