/*
 * Drives the settings pages through Device as a user would, and checks what the screen shows
 * against what the app stored, started or logged. Every test starts from the state openSettings
 * builds: accept(true), the default unlock schedule saved, the launcher activity started and the
 * settings button clicked, so each test opens on the first settings page. Results are read back
 * through the app's own objects (UnlockSchedule, PreferenceStore, AppCompatDelegate), through
 * Device.screen() text and Device.started(), and through the event log. Real draw traversals and
 * the night mode are process-wide, so systemTheme resets both after each test.
 */
package com.dallaza.firstapp

import android.Manifest
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatDelegate
import app.support.PreferenceStore
import app.support.UnlockSchedule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowView

/**
 * The settings pages, reached from the main screen's settings button. Real graphics, so that
 * drags start and text wraps.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest : ScreenTest() {
    @Before
    fun openSettings() {
        // This is a static switch set before launch, so the first layout already uses real
        // traversals; systemTheme must turn it off again.
        ShadowView.setUseRealDrawTraversals(true)
        accept(true)
        // Saved before launch so the settings page reads a known schedule when it is created,
        // which the day-part card test depends on.
        UnlockSchedule.saveSchedule(UnlockSchedule.defaultSchedule(true))
        device.launch()
        // Device.click resolves this as an id name and clicks it, leaving the first settings page
        // on screen.
        device.click("imageButtonSettings")
    }

    @After
    fun systemTheme() {
        ShadowView.setUseRealDrawTraversals(false)
        // The default night mode is static in AppCompatDelegate, so without this the dark theme
        // test's MODE_NIGHT_YES would carry into every later test in the JVM.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    @Test
    fun eachTabShowsItsPageAndLogsTheNavigation() {
        // The loop clicks tabs by their shown text: Device.click falls back to a clickable view
        // with that text when no id has the name.
        assertNotNull(device.find("unlock_moment_switch"))
        for ((tab, view) in listOf("Interests" to "recyclerViewBuckets", "Location" to "location_card", "About" to "expand_text_view")) {
            device.click(tab)
            assertNotNull(device.find(view))
        }
        // Only the last navigation is checked, as a fragment of the logged JSON naming the About
        // page as its destination.
        assertTrue(logged("\"to\":{\"type\":\"about_page\""))
    }

    @Test
    fun theMasterSwitchAndADayPartCardWriteTheScheduleTheyShow() {
        // Turning the master switch off both clears the flag and sets every day part to false;
        // Device.screen() then renders the switch as "Off" [off].
        device.click("unlock_moment_switch")
        assertFalse(UnlockSchedule.isFsdEnabled)
        assertTrue(UnlockSchedule.unlockSchedule.values.none { it })
        assertTrue(events().containsAll(listOf("fsd_disabled", "unlock_moment")))
        assertTrue(device.screen().contains("\"Off\" [off]"))

        // With the master switch back on, the first card's switch turns off only its own hours:
        // the false keys are exactly 0500 to 0800, in the map's order.
        device.click("unlock_moment_switch")
        device.click("schedule_card_switch")
        val schedule = UnlockSchedule.unlockSchedule
        assertEquals(listOf("0500", "0600", "0700", "0800"), schedule.filterValues { !it }.keys.toList())
        // Leaving for Interests and coming back rebuilds the Schedule page from the stored
        // schedule; the regex checks that two lines below the "Morning" title a switch reads Off.
        device.click("Interests")
        device.click("Schedule")
        assertTrue(device.screen().contains("\"Morning\"\n.*\n.*\"Off\" \\[off]".toRegex()))

        // Device.started() lists each started intent by its action, so the notifications row is
        // checked by the system settings action it sends.
        device.click("notifications")
        assertTrue(device.started().contains("android.settings.APP_NOTIFICATION_SETTINGS"))
    }

    @Test
    fun theDarkThemeDialogSavesTheModeAndCancelCloses() {
        device.click("dark_theme")
        device.click("cancel")
        // Device.find only returns shown views, so a null here means the dialog is closed on every
        // window.
        assertNull(device.find("save"))

        device.click("dark_theme")
        device.click("dark_mode")
        device.click("save")
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // The choice is also written to the DarkTheme store, as the integer 2 under dark_theme.
        assertEquals(2, PreferenceStore("DarkTheme").getValue("dark_theme"))
        assertTrue("user_dark" in events())
        assertTrue(device.screen().contains("#dark_theme_set_to \"Dark\""))
        assertNull(device.find("fsd_content"))
    }

    @Test
    fun draggingATopicOntoASlotMakesItThatTab() {
        device.click("Interests")
        // Device.drag presses the Technology view until a drag starts, then delivers the drop to
        // the view with a drag listener under Sports, so Technology takes the second slot.
        device.drag("Technology", "Sports")
        assertTrue("tabs_changed" in events())
        assertEquals(listOf("News", "Technology", "Entertainment", "Lifestyle", "Weather"), tabTitles())
        // The tab it replaced leads the other topics, and the order is what the next start loads.
        assertTrue(device.screen().substringAfter("recyclerViewOptions").trimStart().lines()[1].contains("\"Sports\""))
        // The stored order is the lower-case tab names joined by commas, in the same order as the
        // tabs above.
        assertEquals("news,technology,entertainment,lifestyle,weather", com.dallaza.firstapp.utils.TopicUtils.preferences.getValue("topics_list"))
    }

    @Test
    fun theLocationPageFollowsThePermissionAndItsRowOpensTheAppSettings() {
        device.click("Location")
        // On the Location page the row with the notifications id opens the app's details settings
        // for this package.
        device.click("notifications")
        assertTrue(device.started().contains("android.settings.APPLICATION_DETAILS_SETTINGS package:com.dallaza.firstapp"))
        // A snapshot of the page while the permission is not granted, compared with the page after
        // the grant.
        val off = device.screen()
        // The permission is granted directly, without a pause, resume or permission result, so the
        // page only shows it because the next two clicks rebuild it.
        shadowOf(device.context as android.app.Application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        device.click("About")
        device.click("Location")
        assertTrue(off != device.screen())
        assertTrue(device.screen().contains(device.context.getString(R.string.permission_set_enjoy)))
    }

    @Test
    fun aboutLinksOpenInAnAppOrInTheSettingsDialogAndTheLicencesListOpens() {
        device.click("About")
        device.click("expand_label")
        // The label disappears once the text is expanded.
        assertNull(device.find("expand_label"))

        device.click("settings_feedback_link")
        // The feedback link opens in a WebView dialog; Device.screen() prints its loaded url.
        assertTrue(device.screen().contains("url=https://localhost/feedback"))
        // An https page in the dialog loads no http resources.
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, (device.find("webviewContainer") as android.webkit.WebView).settings.mixedContentMode)
        // Back goes to the dialog's window, since Device.back sends the key to the top dialog
        // before the activity.
        device.back()
        // The app that opens the link gets it with its placeholders filled in.
        device.config(mapOf("terms_of_service" to "http://localhost/terms?uid={uid}"))
        // The expected URL is the configured one with {uid} replaced by DeviceInfo.uniqueId.
        val terms = "http://localhost/terms?uid=${app.support.DeviceInfo.uniqueId}"
        // A default activity resolves exactly this VIEW intent, so the app hands the link to it
        // and Device.started() records the action and URL.
        val browser = ResolveInfo().apply { isDefault = true; activityInfo = ActivityInfo().apply { packageName = "org.example.browser"; name = "Browser" } }
        shadowOf(device.context.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(terms)), browser)
        device.click("settings_tos_link")
        assertTrue(device.started().contains("android.intent.action.VIEW $terms"))
        assertTrue(logged("\"to\":{\"type\":\"tos_settings\""))

        device.click("settings_license_link")
        assertNull(device.find("bottom_nav"))
        device.click("all_license_list_view")
        // The licences activity is started as one of the app's own, so Device opens it over the
        // page and its list shows a library name; the first back closes it, the second leaves the
        // licences page and the bottom bar returns.
        assertTrue(device.started().contains("OssLicensesMenuActivity"))
        assertNotNull(device.withText("Gson"))
        device.back()
        device.back()
        assertNotNull(device.find("bottom_nav"))
    }

    @Test
    fun theSecretPageShowsTheIdsAndSends() {
        // Three clicks on the header open the hidden page, which prints the device's unique id.
        repeat(3) { device.click("settings_header") }
        assertTrue(device.screen().contains(app.support.DeviceInfo.uniqueId!!))
        device.click("secretButton")
        assertNull(device.find("secretButton"))
        assertTrue("secret_page_send" in events())
    }
}
