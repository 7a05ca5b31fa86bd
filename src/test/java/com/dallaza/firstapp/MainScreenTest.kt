/*
 * Checks the main screen's consent and content. It covers the first-run terms screen and its
 * accept and dismiss routes, both through the page's bridge and natively while offline. It then
 * checks the tab switches and how links load in place, open in a dialog or go to the system.
 */
package com.dallaza.firstapp

import android.content.Context
import android.net.ConnectivityManager
import app.support.TermsOfService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainScreenTest : ScreenTest() {
    @Test
    fun firstRunShowsTheConsentAndAcceptingShowsTheTopicTabs() {
        // With the terms unaccepted, the consent covers the content and the tabs carry the titles
        // One to Five.
        device.launch()
        assertNotNull(device.find("tos_content_main"))
        assertEquals(listOf("One", "Two", "Three", "Four", "Five"), tabTitles())

        // The page accepts through the bridge. The consent goes, the acceptance is stored and
        // logged, and the topic tabs and the news URL appear.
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
        // With no active network the native accept button is used, and the content loads the
        // offline asset with a msg query.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        device.launch()
        device.click("tos_accept_button")
        assertEquals(true, TermsOfService.isAccepted)
        assertTrue(contentUrl()!!.startsWith("file:///android_asset/offline.html?msg="))
    }

    @Test
    fun thePageDismissingTheConsentClosesTheAppAndRefuses() {
        val activity = device.launch()
        // Dismissing finishes the activity. The refusal is logged only after back, and the terms
        // stay unaccepted.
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
        // The tab switch is logged as JSON whose to.type names the new topic.
        assertTrue(logged("\"to\":{\"type\":\"entertainment\""))
    }

    @Test
    fun linksLoadInPlaceOpenInADialogOrGoToTheSystem() {
        accept(true)
        device.launch()
        // A localhost link loads in place, and an interstitial is logged before it.
        device.link("http://localhost/more/story")
        assertEquals("http://localhost/more/story", contentUrl())
        assertTrue(logged("interstitial before http://localhost/more/story"))

        // A link to another host opens in a dialog showing its URL. Back closes only the dialog,
        // and the content keeps its URL.
        device.link("http://example.org/other")
        assertTrue(device.screen().contains("url=http://example.org/other"))
        device.back()
        assertTrue(!device.screen().contains("example.org"))
        assertEquals("http://localhost/more/story", contentUrl())

        // A tel: link starts a DIAL intent.
        device.link("tel:555")
        assertTrue(device.started().contains("android.intent.action.DIAL tel:555"))
        // With no mail app, the link opens nothing and the screen stays.
        shadowOf(device.context as android.app.Application).checkActivities(true)
        device.link("mailto:someone@example.org")
        assertEquals("http://localhost/more/story", contentUrl())
    }
}
