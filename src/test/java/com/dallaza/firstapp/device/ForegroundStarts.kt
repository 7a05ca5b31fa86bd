package com.dallaza.firstapp.device

import android.app.ForegroundServiceStartNotAllowedException
import android.content.ComponentName
import android.content.Intent
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowContextImpl

/**
 * The system's rule for foreground services: while [refused] (the app is in the background without
 * an exemption), a foreground start throws as Android 12 and later do.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
class ForegroundStarts : ShadowContextImpl() {
    @Implementation
    override fun startForegroundService(service: Intent): ComponentName? {
        if (refused) throw ForegroundServiceStartNotAllowedException("startForegroundService() not allowed: app is in background")
        return super.startForegroundService(service)
    }

    companion object {
        @JvmStatic
        var refused = false
    }
}
