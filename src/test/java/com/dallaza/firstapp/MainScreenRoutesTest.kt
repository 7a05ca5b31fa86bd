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
 * The main screen's routes out of the content: settings, launch intents, deep links and ads.
 */
class MainScreenRoutesTest {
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
    fun settingsReplaceTheContentAndThreeHeaderTapsOpenTheSecretPage() {
        accept(true)
        device.launch()
        device.click("nav_two")
        device.click("imageButtonSettings")
        assertNotNull(device.find("settings_nav"))
        assertNull(device.find("fsd_content"))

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
        device.launch(Intent(Intent.ACTION_MAIN).also {
            Device.intent(mapOf("link" to "https://app.example/app/onboarding/x/2"), "").extras?.let { e -> it.putExtras(e) }
        })
        assertEquals(2, Onboarding.resumeFrom)

        accept(true)
        device.launch(Intent(Intent.ACTION_MAIN).also {
            Device.intent(mapOf("link" to "https://app.example/app/tab/sports?utm_source=mail"), "").extras?.let { e -> it.putExtras(e) }
        })
        assertEquals("mail", PosseApplication.trafficSource.source)
        assertEquals(topicUrl("sports"), contentUrl())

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
        assertTrue(started, started.contains("${Settings.ACTION_MANAGE_OVERLAY_PERMISSION} package:${activity.packageName}"))
    }
}
