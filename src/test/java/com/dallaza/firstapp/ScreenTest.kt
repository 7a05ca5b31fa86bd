/*
 * Shared base for the main-screen tests. It holds one Device per test, resets the terms and
 * onboarding before each test, closes the screens after it, and reads the tabs, the loaded content
 * URL and the logged events off the device.
 */
package com.dallaza.firstapp

import android.webkit.WebView
import app.support.DeviceInfo
import app.support.PreferenceEditor
import app.support.TermsOfService
import com.dallaza.firstapp.device.Device
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * What the main-screen tests read off the device. Each test starts with the terms not accepted
 * and, unless it says otherwise, with onboarding done.
 */
abstract class ScreenTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own Device.
     */
    protected val device = Device()

    @Before
    fun freshTerms() {
        accept(false)
        // Onboarding is marked done so that accepting the terms does not open the onboarding
        // dialog.
        com.dallaza.firstapp.onboarding.Onboarding.completed = true
    }

    @After
    fun closeScreens() = device.closeAll()

    protected fun accept(value: Boolean) {
        PreferenceEditor(TermsOfService.tosStore).putValue("tos_accepted", value).commit()
    }

    protected fun tabTitles() = (device.find("bottom_nav") as BottomNavigationView).menu.let { menu ->
        (0 until menu.size()).map { menu.getItem(it).title.toString() }
    }

    /**
     * The URL last loaded into the content WebView. It throws if fsd_content is not on screen.
     */
    protected fun contentUrl() = shadowOf(device.find("fsd_content")!!.findViewById<WebView>(R.id.webviewContainer)).lastLoadedUrl

    protected fun topicUrl(tag: String) = "http://localhost/content/$tag?uid=${DeviceInfo.uniqueId}"

    protected fun events() = ShadowLog.getLogs().filter { it.tag == "firstapp" && it.msg.startsWith("[EVEU] event: ") }
        .map { it.msg.removePrefix("[EVEU] event: ") }

    /**
     * True when any firstapp log line contains the text anywhere, not only at its start.
     */
    protected fun logged(text: String) = ShadowLog.getLogs().any { it.tag == "firstapp" && text in it.msg }
}
