package com.dallaza.firstapp.services

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.MutableContextWrapper
import android.os.Binder
import android.os.IBinder
import android.webkit.WebView
import com.dallaza.firstapp.utils.removeAndDestroy
import com.dallaza.firstapp.views.EventWebViewClient
import com.dallaza.firstapp.views.PosseWebView
import com.dallaza.firstapp.views.WebViewDebugging
import com.dallaza.firstapp.views.configureWebViewDebugging
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import app.support.AppLog
import app.support.DeviceInfo
import app.support.PreferenceStore

/**
 * Loads each requested url in an off-screen WebView and keeps at most one finished view for a
 * bound client to take.
 */
class FsdWebViewService : ForegroundService() {

    private val binder = ServiceBinder()
    val completedWebView = AtomicReference<PosseWebView?>()
    /**
     * Keyed by requested url; a url present here is never loaded twice at once.
     */
    val inProgressWebViews: ConcurrentHashMap<String, PosseWebView> = ConcurrentHashMap()

    /**
     * Lets FsdWebViewService.stopService() resolve this service class.
     */
    companion object : ServiceCompanion() {
        private val preferences = PreferenceStore("fsdwebviewservice")
    }

    inner class ServiceBinder : Binder() {
        val service: FsdWebViewService
            get() = this@FsdWebViewService
    }

    @Synchronized
    private fun loadWebView(fsdIntent: PendingIntent?, serviceIntent: Intent, serviceStartId: Int) {

        // A missing url extra becomes "" and is rejected below.
        val targetUrl = serviceIntent.getStringExtra("url").orEmpty()

        /**
         * Ignore calls with blank urls
         */
        if (targetUrl == "") {
            AppLog.logInfoMasked("loadWebView: Unexpected blank url")
            // stopSelf(startId) stops the service only when this is its latest start.
            stopSelf(serviceStartId)
            return
        }

        /**
         * Skip if this url is already in progress
         */
        if (inProgressWebViews.containsKey(targetUrl)) {
            AppLog.logInfo("loadWebView: Skipping url=$targetUrl - already in progress")
            stopSelf(serviceStartId)
            return
        }

        /**
         * Skip if this url is already completed
         */
        if (targetUrl == completedWebView.get()?.requestedUrl) {
            AppLog.logInfo("loadWebView: Skipping url=$targetUrl - already complete")
            stopSelf(serviceStartId)
            return
        }

        // The wrapper lets getWebView swap the base context to the receiving caller.
        val newWebView = PosseWebView(MutableContextWrapper(this))
        newWebView.webViewClient = object : EventWebViewClient("fsd-service") {

            override val intent: Intent?
                get() = serviceIntent

            // Because && binds tighter than ||, deviceInUse is (interactive and unlocked) or phone
            // not idle.
            override fun onPageFinished(webView: WebView, url: String) {
                super.onPageFinished(webView, url)
                // A later finish (a redirect, a script navigation) of the view already waiting
                // for its client is not delivered again.
                if (completedWebView.get() === newWebView) return

                // Only deliver while the device is not actively in use and the phone is idle
                val deviceInUse = DeviceInfo.isInteractive && !DeviceInfo.isKeyguardLocked ||
                    !DeviceInfo.isPhoneIdle

                // If existing webview is still alive, replace it
                // with this webview and stop the existing webview
                if (!deviceInUse
                    && !fsdLoadingPageError
                    && fsdIntent != null
                ) {
                    AppLog.logInfo("loadwebView success webview=$webView fsdIntent=$fsdIntent url=$url")

                    // This technically has a race guard as `completedWebView` has
                    // an atomic getAndSet operation.
                    val existingWebView = completedWebView.getAndSet(newWebView)

                    // Only one finished view is kept, so the replaced one is stopped and
                    // destroyed.
                    existingWebView?.stopLoading()
                    existingWebView?.removeAndDestroy()
                    // On the failure branch the entry stays, so this url is skipped until
                    // onDestroy clears the map.
                    inProgressWebViews.remove(targetUrl)

                    val sendBackIntent = Intent()
                    // The start id goes back so the receiver can pass it to getWebView, which
                    // stops this start.
                    sendBackIntent.putExtra("key", serviceStartId)
                    fsdIntent.send(this@FsdWebViewService.applicationContext, 0, sendBackIntent)
                } else {
                    AppLog.logInfoMasked("loadWebView Failure - stopping service webview=$webView " +
                        "fsdIntent=$fsdIntent isError=$fsdLoadingPageError url=$url")

                    // stop the foreground service
                    stopSelf(serviceStartId)
                }
            }

            override fun shouldOverrideUrlLoading(webView: WebView, url: String, isUserGesture: Boolean): Boolean {
                // Returning true keeps the WebView from loading this url.
                if (checkPossiblyEmpty(webView.originalUrl, url)) return true
                return super.shouldOverrideUrlLoading(webView, url, isUserGesture)
            }
        }

        newWebView.addPosseInterface()

        // Registered before loading, so a duplicate start during the load is skipped.
        inProgressWebViews[targetUrl] = newWebView
        newWebView.loadUrl(targetUrl)
    }

    override fun doWork(intent: Intent, startId: Int) {
        AppLog.logInfo("[FSD] doWork Started")

        // With no WebView, this start only ends through the base class stop timer.
        if (configureWebViewDebugging() != WebViewDebugging.MISSING_WEBVIEW) {
            val fsdIntent = intent.getParcelableExtra<PendingIntent>("fsdIntent")
            loadWebView(fsdIntent, intent, startId)
        }

        AppLog.logInfo("[FSD] doWork finished")
    }

    @Synchronized
    fun getWebView(context: Context, startId: Int): PosseWebView? {
        AppLog.logInfo("getWebView, currentWebView=${completedWebView.get()}")
        // getAndSet(null) hands the view out once; a later call returns null until another load
        // completes.
        return completedWebView.getAndSet(null)?.also {
            (it.context as MutableContextWrapper).baseContext = context
            stopSelf(startId)
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLog.logInfo("FsdWebViewService.onDestroy()")

        // A finished view that no client took goes with the service.
        completedWebView.getAndSet(null)?.removeAndDestroy()
        for ((_, webView) in inProgressWebViews) {
            webView.stopLoading()
            webView.removeAndDestroy()
        }
        inProgressWebViews.clear()
    }
}
