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
class MainScreenTest {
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
    fun firstRunShowsTheConsentAndAcceptingShowsTheTopicTabs() {
        device.launch()
        assertNotNull(device.find("tos_content_main"))
        assertEquals(listOf("One", "Two", "Three", "Four", "Five"), tabTitles())

        device.js("MP", "optinAccept", emptyList())

        assertNull(device.find("tos_content_main"))
        assertEquals(true, TermsOfService.isAccepted)
        assertTrue("tos_accepted" in events())
        assertEquals(listOf("News", "Sports", "Entertainment", "Lifestyle", "Weather"), tabTitles())
        assertEquals(topicUrl("news"), contentUrl())
    }

    @Test
    fun offlineTheNativeConsentAcceptsAndTheContentSaysItIsOffline() {
        val connectivity = device.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        device.launch()
        device.click("tos_accept_button")
        assertEquals(true, TermsOfService.isAccepted)
        assertTrue(contentUrl()!!.startsWith("file:///android_asset/offline.html?msg="))
    }

    @Test
    fun thePageDismissingTheConsentClosesTheAppAndRefuses() {
        val activity = device.launch()
        device.js("MP", "optinDismiss", emptyList())
        assertTrue(activity.isFinishing)
        device.back()
        assertTrue("tos_refused" in events())
        assertEquals(false, TermsOfService.isAccepted)
    }

    @Test
    fun aRunWithTheTermsAcceptedOpensOnTheFirstTabAndTabsSwitchContent() {
        accept(true)
        val activity = device.launch() as MainActivity
        assertNull(device.find("tos_content_main"))
        assertEquals(topicUrl("news"), contentUrl())

        device.click("nav_three")
        assertEquals(topicUrl("entertainment"), contentUrl())
        assertEquals(R.id.nav_three, activity.selectedNavItemId)
        assertTrue(logged("\"to\":{\"type\":\"entertainment\""))
    }

    @Test
    fun linksLoadInPlaceOpenInADialogOrGoToTheSystem() {
        accept(true)
        device.launch()
        device.link("http://localhost/more/story")
        assertEquals("http://localhost/more/story", contentUrl())
        assertTrue(logged("interstitial before http://localhost/more/story"))

        device.link("http://example.org/other")
        assertTrue(device.screen().contains("url=http://example.org/other"))
        device.back()
        assertTrue(!device.screen().contains("example.org"))
        assertEquals("http://localhost/more/story", contentUrl())

        device.link("tel:555")
        assertTrue(device.started().contains("android.intent.action.DIAL tel:555"))
    }
}
