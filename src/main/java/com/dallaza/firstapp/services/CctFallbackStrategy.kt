package com.dallaza.firstapp.services

import android.content.Context
import com.dallaza.firstapp.views.ChromeCustomTab
import androidx.core.content.ContextCompat
import androidx.browser.trusted.TrustedWebActivityIntentBuilder
import app.support.AppLog
import app.support.EventTracker

class CctFallbackStrategy : TwaFallbackStrategy {
    override fun launch(context: Context, builder: TrustedWebActivityIntentBuilder, customTabPackageName: String?) {
        // When unsupported, nothing is launched; the miss is only logged and counted as an event.
        if (ChromeCustomTab.isSupported(context)) {
            AppLog.logInfo("[TWA] launching CCT fallback")

            val customTabsIntent = builder.buildCustomTabsIntent().apply {
                // Pin the tab to the given browser package, if any
                customTabPackageName?.run {
                    intent.setPackage(this)
                }
                intent.data = builder.uri
            }

            // Launch happens only after the optional package pin and the data are applied.
            ContextCompat.startActivity(context, customTabsIntent.intent, customTabsIntent.startAnimationBundle)
        } else {
            AppLog.logInfoMasked("[TWA] CCT fallback unavailable")

            EventTracker.logEvent("cct_fallback_unavailable")
        }
    }
}
