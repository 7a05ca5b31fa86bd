/*
 * Calls the main screen's MP bridge through device.js, as the page would. It covers identity and
 * device queries, sharing, the unlock callback and the secret page. It also checks that the
 * bridge's unlock receiver is unregistered once the screen closes.
 */
package com.dallaza.firstapp

import android.content.Intent
import android.webkit.WebView
import app.support.DeviceInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
/**
 * The main screen's MP bridge, as the content page calls it. The unlock callback needs the process
 * lifecycle fresh, so this class runs before the other screen tests (the suite runs in class-name
 * order in one JVM).
 */
class BridgeTest : ScreenTest() {
    @Test
    fun theBridgeAnswersThePage() {
        accept(true)
        device.launch()
        assertEquals(DeviceInfo.uniqueId, device.js("MP", "getDeviceID", emptyList()))
        assertEquals("80.0.167", device.js("MP", "getApplicationVersionName", emptyList()))
        assertEquals(0, device.js("MP", "getCarrierId", emptyList()))
        assertEquals(false, device.js("MP", "isKeyguardOn", emptyList()))
        assertTrue((device.js("MP", "getAllAdData", emptyList()) as String).contains("\"uuID\":\"${DeviceInfo.uniqueId}\""))
        assertTrue((device.js("MP", "getDeviceInfo", emptyList()) as String).contains("\"language\":\"en\""))

        device.started()
        device.js("MP", "shareUrl", listOf("http://localhost/a"))
        // Sharing must start a chooser around a SEND intent that carries the URL, and log
        // share_link.
        assertTrue(device.started().contains("CHOOSER  (android.intent.action.SEND http://localhost/a)"))
        assertTrue("share_link" in events())

        val page = device.find("fsd_content")!!.findViewById<WebView>(R.id.webviewContainer)
        device.js("MP", "setScreenUnLockCallBack", listOf("window.unlocked=1"))
        // Another script runs first, so the last evaluated script can equal the callback only if
        // the unlock broadcast ran it again.
        page.evaluateJavascript("window.other=1", null)
        device.broadcast(Intent(Intent.ACTION_USER_PRESENT))
        assertEquals("window.unlocked=1", shadowOf(page).lastEvaluatedJavascript)

        // Five calls in a row open the secret page.
        repeat(5) { device.js("MP", "showSecretPage", emptyList()) }
        assertNotNull(device.find("secretButton"))
    }

    @Test
    fun aClosedScreensBridgeNoLongerListensForTheUnlock() {
        accept(true)
        device.launch()
        // Counts the PosseBridge.UserPresentReceiver instances registered on the application.
        fun listening() = shadowOf(device.context as android.app.Application).registeredReceivers.count { it.broadcastReceiver is PosseBridge.UserPresentReceiver }
        assertTrue(listening() > 0)
        // Leaving the screen must unregister every such receiver, leaving none.
        device.back()
        assertEquals(0, listening())
    }
}
