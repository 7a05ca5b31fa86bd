/*
 * Shows a web page full-screen inside a dialog and tells the rest of the activity when that dialog
 * closes. newInstance stores the URL in the arguments bundle, onCreate reads it back and gets an
 * activity-scoped view model, and onViewCreated sets up cookies, the client, JavaScript, database
 * and DOM storage on the web view before loading the URL. Pull-to-refresh reloads the page, and
 * dismissing the dialog sets a flag on the shared view model.
 */
package com.dallaza.firstapp.fragment

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dallaza.firstapp.R
import com.dallaza.firstapp.viewmodels.DialogFragmentViewModel
import com.dallaza.firstapp.views.BackKeyListener
import com.dallaza.firstapp.views.EventWebViewClient
import com.dallaza.firstapp.views.PosseWebView
import com.dallaza.firstapp.views.WebCookieUtil
import webkit.WebViewSetup

class ThirdPartyCntDialogFragment : DialogFragment() {
    /**
     * Keeps its empty default when there are no arguments or the key is absent.
     */
    private var contentUrl: String = ""
    private var dialogFragmentViewModel: DialogFragmentViewModel? = null

    private fun loadArguments() {
        val arguments = arguments
        if (arguments != null) {
            // The key must match the one written in newInstance, or the URL is silently lost.
            contentUrl = arguments.getString("com.dallaza.firstapp.fragment.ContentFragment.CONTENT_URL") ?: ""
        }
    }

    inner class SwipeRefreshListener : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            requireView().findViewById<PosseWebView>(R.id.webviewContainer).reload()
        }
    }

    /**
     * The constructor argument calls requireView, so this client can only be built once the view
     * exists, as it is in onViewCreated.
     */
    inner class ThirdPartyBrowser : EventWebViewClient("third-party", requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer)) {
        /**
         * Gives the base client the hosting activity's intent, which is null once the fragment is
         * detached.
         */
        override val intent: Intent? get() {
            return activity?.intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to the activity means the activity and its other fragments share this same view
        // model instance.
        val viewModelProvider = ViewModelProvider(requireActivity())
        dialogFragmentViewModel = viewModelProvider.get(DialogFragmentViewModel::class.java)
        loadArguments()
        // DialogFragment styles must be set before the dialog is created, so this belongs in
        // onCreate.
        setStyle(0, R.style.FullScreenDialogFragStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_content, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Relies on onCreate having set the view model; observers in the same activity learn of
        // the dismissal through this value.
        dialogFragmentViewModel!!.contentDismissed.setValue(true)
    }

    override fun onStart() {
        super.onStart()
        val currentDialog = dialog
        if (currentDialog != null) {
            val window = currentDialog.window!!
            // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions.
            window.setLayout(-1, -1)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        WebCookieUtil.enableCookies(requireView().findViewById<WebView>(R.id.webviewContainer))
        requireView().findViewById<PosseWebView>(R.id.webviewContainer)
            .setWebViewClient(ThirdPartyBrowser())
        requireView().findViewById<PosseWebView>(R.id.webviewContainer).getSettings().setJavaScriptEnabled(true)
        requireView().findViewById<PosseWebView>(R.id.webviewContainer).getSettings()
            .setDatabaseEnabled(true)
        requireView().findViewById<PosseWebView>(R.id.webviewContainer).getSettings()
            .setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
        requireView().findViewById<PosseWebView>(R.id.webviewContainer).getSettings()
            .setDomStorageEnabled(true)
        requireView().findViewById<PosseWebView>(R.id.webviewContainer)
            .setOnKeyListener(BackKeyListener())
        WebViewSetup.setup(requireView().findViewById<WebView>(R.id.webviewContainer))
        // contentUrl was read in onCreate, which always runs before onViewCreated.
        requireView().findViewById<PosseWebView>(R.id.webviewContainer).loadUrl(contentUrl)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
            .setOnRefreshListener(SwipeRefreshListener())
    }

    companion object {
        fun newInstance(contentUrl: String): ThirdPartyCntDialogFragment {
            val bundle = Bundle()
            // Arguments are restored when the fragment is recreated, so the URL survives where a
            // constructor parameter would not.
            bundle.putString("com.dallaza.firstapp.fragment.ContentFragment.CONTENT_URL", contentUrl)
            val thirdPartyCntDialogFragment = ThirdPartyCntDialogFragment()
            thirdPartyCntDialogFragment.arguments = bundle
            return thirdPartyCntDialogFragment
        }
    }
}
