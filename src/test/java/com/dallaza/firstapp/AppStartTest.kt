/*
 * Checks, under Robolectric, what the application's start leaves on a fresh install: the events it
 * logs and their order, the device id and language, a remote-config default, the default night
 * mode and a notification channel.
 */
package com.dallaza.firstapp

import android.app.NotificationManager
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import app.support.DeviceInfo
import app.support.RemoteConfigHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun onCreateRunsWholeOnAFreshInstall() {
        val app = RuntimeEnvironment.getApplication()
        // Events are the firstapp log lines with the [EVEU] prefix, in logged order; the list must
        // be exactly these two.
        val events = ShadowLog.getLogs().filter { it.tag == "firstapp" && it.msg.startsWith("[EVEU] event: ") }
            .map { it.msg.removePrefix("[EVEU] event: ") }
        assertEquals(listOf("new_device", "display_metrics"), events)
        assertNotNull(DeviceInfo.uniqueId)
        assertEquals("en", DeviceInfo.language)
        assertEquals("true", RemoteConfigHelper.defaults["onboarding_enabled"])
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The application's start must already have created this channel on the system
        // NotificationManager.
        assertNotNull(notifications.getNotificationChannel("dallaza-124322"))
    }
}
