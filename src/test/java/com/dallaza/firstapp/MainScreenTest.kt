package com.dallaza.firstapp

import android.view.View
import android.webkit.WebView
import app.support.DeviceInfo
import app.support.PreferenceEditor
import app.support.TermsOfService
import com.dallaza.firstapp.device.Device
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val device = Device()

    private fun tabTitles() = (device.find("bottom_nav") as BottomNavigationView).menu.let { menu ->
        (0 until menu.size()).map { menu.getItem(it).title.toString() }
    }

    private fun contentUrl() = shadowOf(device.find("fsd_content")!!.findViewById<WebView>(R.id.webviewContainer)).lastLoadedUrl

    @Test
    fun firstRunShowsTheConsentAndAcceptingShowsTheTopicTabs() {
        device.launch()
        assertNotNull(device.find("tos_content_main"))
        assertEquals(listOf("One", "Two", "Three", "Four", "Five"), tabTitles())

        device.js("MP", "optinAccept", emptyList())

        assertNull(device.find("tos_content_main"))
        assertEquals(true, TermsOfService.isAccepted)
        assertEquals(listOf("News", "Sports", "Entertainment", "Lifestyle", "Weather"), tabTitles())
        assertEquals("http://localhost/content/news?uid=${DeviceInfo.uniqueId}", contentUrl())
    }

    @Test
    fun aRunWithTheTermsAcceptedOpensOnTheFirstTab() {
        PreferenceEditor(TermsOfService.tosStore).putValue("tos_accepted", true).commit()

        device.launch()

        assertNull(device.find("tos_content_main"))
        assertEquals(View.VISIBLE, device.find("fsd_content")!!.visibility)
        assertEquals("News", tabTitles().first())
        assertEquals("http://localhost/content/news?uid=${DeviceInfo.uniqueId}", contentUrl())
    }
}
