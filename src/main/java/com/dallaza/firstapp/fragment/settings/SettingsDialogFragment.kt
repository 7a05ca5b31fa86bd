/*
 * A full-screen dialog that hosts a web view and loads a URL passed in the fragment arguments.
 * onCreate reads the URL and gets the activity-scoped view model. onViewCreated sets up cookies,
 * the web view client, the interface, the mixed-content rule and the back key before loading the
 * URL, and a pull gesture reloads the page. When the dialog is dismissed it sets the view model's
 * contentDismissed to true, so other users of that activity's view model learn that it closed.
 * onStop flushes cookies.
 */
package com.dallaza.firstapp.fragment.settings

import androidx.lifecycle.ViewModelProvider
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.widget.ImageButton
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dallaza.firstapp.R
import com.dallaza.firstapp.viewmodels.DialogFragmentViewModel
import com.dallaza.firstapp.views.BackKeyListener
import com.dallaza.firstapp.views.EventWebViewClient
import com.dallaza.firstapp.views.PosseWebView
import com.dallaza.firstapp.views.WebCookieUtil
import androidx.fragment.app.DialogFragment

class SettingsDialogFragment : DialogFragment() {

    var viewModel: DialogFragmentViewModel? = null

    var contentUrl: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so other fragments of the same activity share this instance.
        // onDismiss dereferences it with !!, so it must be set here before any dismissal.
        viewModel = ViewModelProvider(requireActivity()).get(DialogFragmentViewModel::class.java)

        val bundle = arguments

        if (bundle != null) {
            // With no arguments or no such key, contentUrl stays empty, and that value is still
            // passed to loadUrl later.
            contentUrl = bundle.getString("com.dallaza.firstapp.fragment.ContentFragment.CONTENT_URL") ?: ""
        }
        // setStyle has to run before the dialog is created, which is why it sits in onCreate.
        // Style 0 is the normal dialog style, with the full-screen theme applied.
        setStyle(0, R.style.FullScreenDialogFragStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings_dialog, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // onDismiss runs on the main thread, which setValue requires.
        viewModel!!.contentDismissed.setValue(true)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            // The dialog window exists by onStart, so it is stretched here to fill the screen both
            // ways.
            dialog.window!!.setLayout(width, height)
        }
    }

    override fun onStop() {
        super.onStop()
        // Writes in-memory cookies to persistent storage so that a session set in the web view
        // outlives this process.
        CookieManager.getInstance().flush()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageButton>(R.id.imageButtonSettings).visibility = View.GONE

        // Cookies are enabled before any page loads, so the first request can already send and
        // store them.
        WebCookieUtil.enableCookies(requireView().findViewById(R.id.webviewContainer))

        view.findViewById<PosseWebView>(R.id.webviewContainer).webViewClient = LinkWebViewClient()
        view.findViewById<PosseWebView>(R.id.webviewContainer).addPosseInterface()
        // http resources never load inside https pages.
        view.findViewById<PosseWebView>(R.id.webviewContainer).settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        view.findViewById<PosseWebView>(R.id.webviewContainer).setOnKeyListener(BackKeyListener())
        // Loading comes last so the first page already goes through LinkWebViewClient and the
        // settings above.
        view.findViewById<PosseWebView>(R.id.webviewContainer).loadUrl(contentUrl)

        //for when people want to reload the page with a pull gesture
        view.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setOnRefreshListener(RefreshListener())


    }

    inner class RefreshListener : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            // Reloads whatever page the web view shows now, which may differ from contentUrl after
            // link navigation.
            requireView().findViewById<PosseWebView>(R.id.webviewContainer).reload()
        }
    }

    /**
     * The superclass argument calls requireView(), so this client can only be built once a view
     * exists, as it is in onViewCreated.
     */
    inner class LinkWebViewClient :  EventWebViewClient("settings-link-dialog", requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer))
    {
        /**
         * Taken from the host activity on each read, and null while the fragment is detached.
         */
        override val intent: Intent?
            get() = activity?.intent
    }
}
