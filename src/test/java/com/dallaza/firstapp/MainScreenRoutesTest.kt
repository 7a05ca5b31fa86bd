/*
 * Checks where the main screen leads away from its content. It covers the settings view and its
 * secret page, launch extras that set the traffic source and open a widget article, deep links to
 * a tab or an onboarding step, and the banner and overlay prompt that come with the content.
 */
package com.dallaza.firstapp

import android.content.Intent
import android.provider.Settings
import com.dallaza.firstapp.device.Device
import com.dallaza.firstapp.onboarding.Onboarding
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
/**
 * The main screen's routes out of the content: settings, launch intents, deep links and ads.
 */
class MainScreenRoutesTest : ScreenTest() {
    @Test
    fun settingsReplaceTheContentAndThreeHeaderTapsOpenTheSecretPage() {
        accept(true)
        device.launch()
        // The second tab (sports) is selected first, so closing settings must bring back its URL
        // rather than the first tab's.
        device.click("nav_two")
        device.click("imageButtonSettings")
        assertNotNull(device.find("settings_nav"))
        assertNull(device.find("fsd_content"))

        // Three taps on the settings header open the secret page, and cancel closes it.
        repeat(3) { device.click("settings_header") }
        assertNotNull(device.find("secretButton"))
        device.click("cancel")

        device.click("imageButtonBack")
        assertNull(device.find("settings_nav"))
        assertEquals(topicUrl("sports"), contentUrl())
    }

    @Test
    fun launchIntentsSetTheSourceAndOpenAWidgetArticle() {
        accept(true)
        // The utm extras set the traffic source and campaign. The widget extras load that article
        // and select the tab the navbar extra names.
        device.launch(Intent(Intent.ACTION_MAIN).putExtra("utm_source", "widget").putExtra("utm_campaign", "spring")
            .putExtra("appWidgetArticleUrl", "http://localhost/article/7").putExtra("appWidgetArticleNavbar", "weather"))
        assertEquals("widget", PosseApplication.trafficSource.source)
        assertEquals("spring", PosseApplication.trafficSource.campaign)
        assertEquals("Weather", (device.find("bottom_nav") as BottomNavigationView).let {
            it.menu.findItem(it.selectedItemId).title })
        assertEquals("http://localhost/article/7", contentUrl())
    }

    @Test
    fun deepLinksSelectATabOrRememberAnOnboardingStep() {
        // The terms are still unaccepted here. A link ending in /2 only records 2 as the
        // onboarding step to resume from.
        device.launch(Intent(Intent.ACTION_MAIN).also {
            Device.intent(mapOf("link" to "https://app.example/app/onboarding/x/2"), "").extras?.let { e -> it.putExtras(e) }
        })
        assertEquals(2, Onboarding.resumeFrom)

        accept(true)
        device.launch(Intent(Intent.ACTION_MAIN).also {
            // The utm_source in the link's query sets the traffic source, and /tab/sports selects
            // that topic's URL.
            Device.intent(mapOf("link" to "https://app.example/app/tab/sports?utm_source=mail"), "").extras?.let { e -> it.putExtras(e) }
        })
        assertEquals("mail", PosseApplication.trafficSource.source)
        assertEquals(topicUrl("sports"), contentUrl())

        // A launch with no link extras logs the dynamic-link failure.
        device.launch()
        assertTrue(logged("getDynamicLink:onFailure"))
    }

    @Test
    fun theContentBringsTheBannerAndTheOverlayPrompt() {
        accept(true)
        val activity = device.launch() as MainActivity
        assertNotNull(activity.bannerAdView)
        assertNotNull(device.find("adContainer"))
        val started = device.started()
        // Passing the started list as the message shows it if the overlay-permission intent for
        // this package is missing.
        assertTrue(started, started.contains("${Settings.ACTION_MANAGE_OVERLAY_PERMISSION} package:${activity.packageName}"))
    }
}
