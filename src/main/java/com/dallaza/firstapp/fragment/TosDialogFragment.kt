/*
 * Asks the user to accept terms of service and records the answer. It shows a web page if the
 * device is online when the view is created, and a native layout otherwise. onCreateView takes a
 * snapshot of connectivity and the messaging id and picks the layout. onViewCreated runs the
 * matching setup and then subscribes to an activity-scoped view model whose URL updates reload the
 * web view. Accepting saves a flag in the TOS preference store, logs an event with source, page
 * type and id, and signals the view model. Stopping or choosing remind-later while acceptance is
 * still pending records a refusal. A secret page can be opened from the logo or from a page link.
 */
package com.dallaza.firstapp.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.support.AppLog
import app.support.DeviceInfo
import app.support.EventTracker
import app.support.PreferenceEditor
import app.support.TermsOfService
import com.dallaza.firstapp.PosseApplication
import com.dallaza.firstapp.R
import com.dallaza.firstapp.utils.getFcmId
import com.dallaza.firstapp.viewmodels.TosFragmentViewModel
import com.dallaza.firstapp.views.BackKeyListener
import com.dallaza.firstapp.views.EventWebViewClient
import com.dallaza.firstapp.views.PosseWebView
import com.dallaza.firstapp.views.SecretPage
import com.dallaza.firstapp.views.loadUrlIfChanged
import com.google.gson.JsonObject
import com.dallaza.firstapp.utils.put
import com.dallaza.firstapp.utils.putBoolean
import com.dallaza.firstapp.utils.putInt
import com.dallaza.firstapp.utils.putNumber
import com.dallaza.firstapp.utils.putString
import com.dallaza.firstapp.utils.set

class TosDialogFragment : DialogFragment() {
    /**
     * setupWebViewTos changes this to "campaign" when a campaign URL is stored; TosBrowser reads
     * it at construction, which happens after that assignment.
     */
    private var contentSource = "tos"
    private var mid: String? = null
    /**
     * Captured once in onCreateView; the layout, the setup branch and URL reloads all follow this
     * snapshot rather than later connectivity changes.
     */
    private var online: Boolean = false
    private var pageType = "web_page"
    /**
     * Assigned at the end of onViewCreated; calling acceptTos before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tosViewModel: TosFragmentViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mid = fcmId
        online = DeviceInfo.isConnected
        // Each layout must hold the ids its setup path looks up: the web view for the online one,
        // the accept button for the native one.
        return inflater.inflate(if (online) R.layout.fragment_tos else R.layout.native_tos, container, false)
    }

    private val fcmId: String?
        get() = activity?.intent?.getFcmId()

    override fun onStop() {
        super.onStop()
        // Leaving the screen while acceptance is still needed stores and logs a refusal, and this
        // happens on every stop.
        if (TermsOfService.needsAcceptance) {
            updateTosStatus(false)
        }
    }

    fun onAcceptClick(view: View) {
        acceptTos()
    }

    fun acceptTos() {
        updateTosStatus(true)
        // Signalled only after the preference has been written and the event logged.
        tosViewModel.tosAccepted.setValue(true)
    }

    fun onRemindLaterClick(view: View) {
        if (TermsOfService.needsAcceptance) {
            updateTosStatus(false)
            // Finishes the activity and then ends the whole process, so no code after this runs;
            // this only happens while acceptance is pending.
            activity?.finish()
            System.exit(0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tosContent: LinearLayout? = requireView().findViewById(R.id.tos_content_main)
        if (tosContent != null) {
            // Stays hidden until TosBrowser.onPageFinished reveals it, so the prompt never shows
            // over an unloaded page; the native layout may not have this view, hence the nullable
            // lookup.
            tosContent.setVisibility(View.INVISIBLE)
        }
        if (online) {
            setupWebViewTos()
            // Assigned after setup but read only in updateTosStatus, which runs later on a click
            // or stop.
            pageType = "web_page"
        } else {
            setupNativeTos()
            pageType = "native_page"
        }
        setupViewModel()
    }

    private fun setupNativeTos() {
        val logo: ImageView? = requireView().findViewById(R.id.brand_logo_imageView)
        if (logo != null) {
            logo.setOnClickListener { view: View -> this.onBrandLogoClick(view) }
        }
        val acceptButton: Button = requireView().findViewById(R.id.tos_accept_button)
        acceptButton.setOnClickListener { view: View -> this.onAcceptClick(view) }
        if ("bluLive".contains("cricket")) {
            val params = requireView().findViewById<ImageView>(R.id.brand_logo_imageView).layoutParams as ViewGroup.MarginLayoutParams
            params.width = 0

            params.setMargins(0, 0, 0, 0)
            requireView().findViewById<ImageView>(R.id.brand_logo_imageView).setLayoutParams(params)
            requireView().findViewById<ImageView>(R.id.brand_logo_imageView).adjustViewBounds = true
            requireView().findViewById<ImageView>(R.id.brand_logo_imageView)
                .setScaleType(ImageView.ScaleType.CENTER_CROP)
            requireView().findViewById<TextView>(R.id.the_power).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tos_description_textView).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.remind_me_later).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.remind_me_later)
                .setOnClickListener { view: View -> this.onRemindLaterClick(view) }
        }
        // Logged each time the native layout is set up, with no parameters.
        EventTracker.logEvent("native_tos")
    }

    private fun setupViewModel() {
        tosViewModel = ViewModelProvider(requireActivity()).get(TosFragmentViewModel::class.java)
        // Using the view lifecycle owner stops updates once the view is destroyed, so requireView
        // in onContentUrlChanged has a view to return.
        tosViewModel.contentUrl.observe(
            getViewLifecycleOwner()
        ) { s: String -> this.onContentUrlChanged(s) }
    }

    private fun setupWebViewTos() {
        // Used only to choose the content source label; the page actually loaded is
        // TermsOfService.campaignUrl.
        val contentUrl: String? = TermsOfService.tosStore.getValue("tos_campaign_url") as String?
        if (contentUrl != null && contentUrl.length > 0) {
            contentSource = "campaign"
        }
        requireView().findViewById<PosseWebView>(R.id.webviewContainer).setWebViewClient(TosBrowser())
        requireView().findViewById<PosseWebView>(R.id.webviewContainer).addPosseInterface()
        requireView().findViewById<PosseWebView>(R.id.webviewContainer)
            .setOnKeyListener(BackKeyListener())
        requireView().findViewById<PosseWebView>(R.id.webviewContainer).loadUrlIfChanged(TermsOfService.campaignUrl)
        requireView().findViewById<PosseWebView>(R.id.webviewContainer)
            .setOnTouchListener { view: View, motionEvent: MotionEvent ->
                when (motionEvent.getAction()) {
                    // ACTION_UP: performClick is called for accessibility, and returning false
                    // still lets the web view handle the touch.
                    1 -> {
                        view.performClick()
                        return@setOnTouchListener false
                    }

                    // ACTION_MOVE is consumed, which blocks scrolling, whenever the web view's
                    // requested URL differs from the campaign URL.
                    2 -> if (requireView().findViewById<PosseWebView>(R.id.webviewContainer)
                            .requestedUrl != TermsOfService.campaignUrl
                    ) {
                        return@setOnTouchListener true
                    }
                }
                false
            }
    }

    private fun updateTosStatus(accepted: Boolean) {
        // The flag is written on both accept and refusal, while event logging below depends on the
        // interactive check.
        val editor = PreferenceEditor(TermsOfService.tosStore)
        editor.putValue("tos_accepted", accepted)
        editor.apply()
        if (DeviceInfo.isInteractive) {
            val params = JsonObject()
            params.put("source", PosseApplication.trafficSource.source)
            params.put("type", pageType)
            // A missing id is logged as an empty string.
            params.put("mid", mid ?: "")
            EventTracker.logEvent(if (accepted) "tos_accepted" else "tos_refused", params)
        }
    }

    inner class TosBrowser : EventWebViewClient(contentSource) {
        override val intent: Intent? get() {
            return activity?.intent
        }

        override fun onPageFinished(webView: WebView, url: String) {
            // Lookups are null-safe so a callback that arrives after the view is gone does
            // nothing.
            val tosContent: LinearLayout? = view?.findViewById(R.id.tos_content_main)
            if (tosContent != null) {
                tosContent.setVisibility(View.VISIBLE)
            }
            val posseWebView: PosseWebView? = view?.findViewById(R.id.webviewContainer)
            if (posseWebView != null) {
                val posseBridge = posseWebView.posseBridge
                if (posseBridge != null) {
                    // Injects a script that makes a click on the page header call showSecretPage
                    // on the page's MP object.
                    posseBridge.webView.loadUrl(
                        "javascript:" + "(function() {\n" +
                            "    const element = document.querySelector(\"header.opt-in__header\");\n" +
                            "    if (element) element.addEventListener(\"click\", function() { MP.showSecretPage(); });\n" +
                            "})()"
                    )
                }
            }
            // Called only after the content is revealed and the script is injected.
            super.onPageFinished(webView, url)
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String, isAppLink: Boolean): Boolean {
            // Only URLs containing "secret_page" are intercepted; returning false lets the web
            // view load all other URLs normally.
            if (!url.contains("secret_page")) {
                return false
            }
            // getParentFragmentManager throws when the fragment is not attached, hence the isAdded
            // check.
            if (isAdded) {
                SecretPage.callSecretPage(
                    "tos", TermsOfService.campaignUrl, getParentFragmentManager(), 5
                )
            } else {
                AppLog.logInfo("TosDialogFragment not added.  Fragment Manager is null.")
            }
            // Returns true even when the fragment is not added, so a secret-page URL is never
            // loaded in the web view.
            return true
        }
    }

    fun onBrandLogoClick(view: View) {
        if (this.isAdded) {
            SecretPage.callSecretPage(
                "tos", TermsOfService.campaignUrl, getParentFragmentManager(), 5
            )
        } else {
            AppLog.logInfo("TosDialogFragment not added.  Fragment Manager is null.")
        }
    }

    fun onContentUrlChanged(url: String) {
        AppLog.logDebug("Observed TOS campaign url " + url)
        // Offline mode uses the native layout, which has no web view to load into.
        if (this.online) {
            requireView().findViewById<PosseWebView>(R.id.webviewContainer).loadUrlIfChanged(url)
        }
    }
}
