package com.dallaza.firstapp.services

import android.content.Context
import com.dallaza.firstapp.views.ChromeCustomTab
import f0.a_2
import s.g_2
import app.support.AppLog
import app.support.EventTracker

class CctFallbackStrategy : TwaFallbackStrategy {
    override fun launch(context: Context, builder: g_2, customTabPackageName: String?) {
        // When unsupported, nothing is launched; the miss is only logged and counted as an event.
        if (ChromeCustomTab.isSupported(context)) {
            AppLog.logInfo("[TWA] launching CCT fallback")

            val customTabsIntent = builder.b.a().apply {
                // Pin the tab to the given browser package, if any
                customTabPackageName?.run {
                    a.setPackage(this)
                }
                a.data = builder.a
            }

            // Launch happens only after the optional package pin and the data are applied.
            a_2.a_3.b(context, customTabsIntent.a, customTabsIntent.b)
        } else {
            AppLog.logInfoMasked("[TWA] CCT fallback unavailable")

            EventTracker.logEvent("cct_fallback_unavailable")
        }
    }
}
