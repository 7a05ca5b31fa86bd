package com.dallaza.firstapp

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.provider.Settings
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import app.support.DeviceInfo
import app.support.PreferenceEditor
import app.support.TermsOfService
import com.dallaza.firstapp.device.Device
import com.dallaza.firstapp.onboarding.Onboarding
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
/**
 * The main screen's MP bridge, as the content page calls it. The unlock callback needs the process
 * lifecycle fresh, so this class runs before the other screen tests (the suite runs in class-name
 * order in one JVM).
 */
class BridgeTest {
    private val device = Device()

    @Before
    fun freshTerms() = accept(false)

    private fun accept(value: Boolean) {
        PreferenceEditor(TermsOfService.tosStore).putValue("tos_accepted", value).commit()
    }

    private fun tabTitles() = (device.find("bottom_nav") as BottomNavigationView).menu.let { menu ->
        (0 until menu.size()).map { menu.getItem(it).title.toString() }
    }

    private fun contentUrl() = shadowOf(device.find("fsd_content")!!.findViewById<WebView>(R.id.webviewContainer)).lastLoadedUrl

    private fun topicUrl(tag: String) = "http://localhost/content/$tag?uid=${DeviceInfo.uniqueId}"

    private fun events() = ShadowLog.getLogs().filter { it.tag == "firstapp" && it.msg.startsWith("[EVEU] event: ") }
        .map { it.msg.removePrefix("[EVEU] event: ") }

    private fun logged(text: String) = ShadowLog.getLogs().any { it.tag == "firstapp" && text in it.msg }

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
        assertTrue(device.started().contains("CHOOSER  (android.intent.action.SEND http://localhost/a)"))
        assertTrue("share_link" in events())

        val page = device.find("fsd_content")!!.findViewById<WebView>(R.id.webviewContainer)
        device.js("MP", "setScreenUnLockCallBack", listOf("window.unlocked=1"))
        page.evaluateJavascript("window.other=1", null)
        device.broadcast(Intent(Intent.ACTION_USER_PRESENT))
        assertEquals("window.unlocked=1", shadowOf(page).lastEvaluatedJavascript)

        repeat(5) { device.js("MP", "showSecretPage", emptyList()) }
        assertNotNull(device.find("secretButton"))
    }
}
