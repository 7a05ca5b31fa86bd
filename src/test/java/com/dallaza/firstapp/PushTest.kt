/*
 * Follows push messages from the messaging entry points to the screen. It covers token saving,
 * ignored ping and pinpoint messages, due messages that post a notification and preload their
 * content, the schedule that decides when content is due, and how FsdActivity opens content in a
 * trusted web activity, a custom tab or nothing. Each test gets a content server serving the stub
 * files, and @Before accepts the terms, turns every hour on and enables fsd_enabled.
 */
package com.dallaza.firstapp

import app.support.DeviceInfo
import app.support.FsdDispatcher
import app.support.PreferenceEditor
import app.support.UnlockSchedule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ContentServer
import java.io.File
import java.util.Calendar

/**
 * Push messages and the first-screen content they bring, from the messaging service to the screen.
 */
@RunWith(RobolectricTestRunner::class)
class PushTest : ScreenTest() {
    private val server = ContentServer(File("stubs/server/content")).start()

    @Before
    fun contentDue() {
        accept(true)
        // defaultSchedule(true) allows every hour, so a message counts as due whenever it arrives.
        UnlockSchedule.saveSchedule(UnlockSchedule.defaultSchedule(true))
        PreferenceEditor(UnlockSchedule.settingsStore).putValue("fsd_enabled", true).commit()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * The notification_url points at a JSON file on the server. A name the server lacks makes the
     * texts fall back to the message's own title and body.
     */
    private fun message(json: String = "notification.json") = mapOf("url" to "http://localhost/content/story", "mid" to "m1",
        "notification_url" to "${server.url}/$json", "notification_title" to "T", "notification_body" to "B")

    private fun deliver(data: Map<String, String> = message()) {
        device.launch()
        // The screen goes off before the push, so the preload happens while it is off.
        device.screen("off")
        device.push(data)
        // Volley answers on its own threads; the device waits for the notification.
        repeat(50) { if (device.notifications().none { "T" in device.describe(it) || "Morning" in device.describe(it) }) { Thread.sleep(100); device.idle() } }
    }

    @Test
    fun aNewTokenIsSavedAndLogged() {
        device.token("token-1")
        assertEquals("token-1", DeviceInfo.fcmToken)
        assertTrue("token_received" in events())
    }

    @Test
    fun pingAndPinpointMessagesAreLoggedAndIgnored() {
        device.launch()
        // Both kinds log msg_received, two in all, and neither starts a service or posts a
        // notification.
        device.push(mapOf("type" to "ping"))
        device.push(mapOf("pinpoint.jsonBody" to "{}"))
        assertEquals(2, events().count { it == "msg_received" })
        assertTrue(device.services.isEmpty())
        assertTrue(device.notifications().isEmpty())
    }

    @Test
    fun aDueMessagePostsItsNotificationAndPreloadsTheContentIntoTheMainScreen() {
        deliver()
        // The posted notification takes its texts from the served JSON.
        assertTrue(device.notifications().any { "Morning headlines" in device.describe(it) })
        // The preload finished while the screen was off: the main screen holds that very view.
        assertEquals("http://localhost/content/story", contentUrl())

        // Unlocking removes the notification and logs content_viewed.
        device.screen("unlock")
        assertTrue(device.notifications().none { "Morning headlines" in device.describe(it) })
        assertTrue("content_viewed" in events())
    }

    @Test
    fun withoutItsJsonTheNotificationUsesTheMessagesOwnTexts() {
        deliver(message("missing.json"))
        // The description starts with the message's own title and body, in the form title | body.
        assertTrue(device.notifications().any { device.describe(it).startsWith("T | B") })
    }

    @Test
    fun aMessageOutsideTheScheduleWaitsAndTheScreenGoingOffSchedulesIt() {
        // With fsd_enabled false the message is not due, so it waits and posts nothing.
        PreferenceEditor(UnlockSchedule.settingsStore).putValue("fsd_enabled", false).commit()
        deliver()
        assertTrue(device.notifications().isEmpty())
        assertTrue(logged("[FSD] not due now"))
        // With every hour off, the screen going off schedules nothing. Turning every hour on makes
        // it log the next dispatch.
        UnlockSchedule.saveSchedule(UnlockSchedule.defaultSchedule(false))
        device.screen("off")
        assertFalse(logged("[FSD] next dispatch"))
        UnlockSchedule.saveSchedule(UnlockSchedule.defaultSchedule(true))
        device.screen("off")
        assertTrue(logged("[FSD] next dispatch"))
    }

    @Test
    fun tappingTheNotificationOpensItsContent() {
        device.launch()
        // Swaps the url entry for another, so the tap must open that URL and not the default
        // story.
        device.push(message("missing.json") - "url" + ("url" to "http://localhost/content/other"))
        repeat(50) { if (device.notifications().none { "T" in device.describe(it) }) { Thread.sleep(100); device.idle() } }
        device.tapNotification()
        assertEquals("http://localhost/content/other", contentUrl())
    }

    /**
     * Opens FsdActivity on the story URI with its own mid.
     */
    private fun openInFsdActivity() = device.launch(android.content.Intent().setClassName(device.context, FsdActivity::class.java.name)
        .setData(android.net.Uri.parse("http://localhost/content/story")).putExtra("mid", "m2"))

    @Test
    fun withABrowserOfferingTrustedWebActivitiesFsdActivityOpensTheContentThereAndLogsItsLoad() {
        // With StandInBrowser installed, the story opens through a VIEW intent.
        com.dallaza.firstapp.device.StandInBrowser.install(device.context)
        val activity = openInFsdActivity()
        assertTrue("started: android.intent.action.VIEW http://localhost/content/story" in device.started())
        // After navigation(1) and navigation(2), content_success and a load_time are logged.
        // navigation(3) then logs content_failure.
        com.dallaza.firstapp.device.StandInBrowser.navigation(1)
        com.dallaza.firstapp.device.StandInBrowser.navigation(2)
        device.idle()
        assertTrue("content_success" in events())
        assertTrue(logged("\"load_time\":"))
        com.dallaza.firstapp.device.StandInBrowser.navigation(3)
        device.idle()
        assertTrue("content_failure" in events())
        // Once the user is away, the activity finishes.
        device.away(100)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun afterANewIntentFsdActivityStillClosesOnceTheUserLeavesTheTrustedWebActivity() {
        com.dallaza.firstapp.device.StandInBrowser.install(device.context)
        val activity = openInFsdActivity()
        // Sends the same intent to the running activity again. It must still finish after the user
        // leaves, here twice.
        device.context.startActivity(android.content.Intent(activity.intent).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK))
        device.idle()
        device.away(100)
        device.away(100)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun whenTheBrowsersServiceCannotBeBoundFsdActivityFallsBackToACustomTab() {
        com.dallaza.firstapp.device.StandInBrowser.install(device.context, "com.android.chrome")
        // Binding the custom-tabs connection service fails, so the activity opens a plain custom
        // tab with a VIEW intent and finishes.
        org.robolectric.Shadows.shadowOf(device.context as android.app.Application).declareActionUnbindable(androidx.browser.customtabs.CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)
        val activity = openInFsdActivity()
        assertTrue("started: android.intent.action.VIEW http://localhost/content/story" in device.started())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withABrowserOfferingOnlyCustomTabsFsdActivityOpensTheContentInACustomTab() {
        // With trusted set to false, the story opens in a custom tab and no missing-fallback event
        // is logged.
        com.dallaza.firstapp.device.StandInBrowser.install(device.context, "com.android.chrome", trusted = false)
        openInFsdActivity()
        val started = device.started()
        assertTrue(started, "started: android.intent.action.VIEW http://localhost/content/story" in started)
        assertFalse("cct_fallback_unavailable" in events())
    }

    @Test
    fun withNoBrowserOfferingCustomTabsFsdActivityLogsTheMissingFallbackAndCloses() {
        // With no browser installed, the activity logs cct_fallback_unavailable and finishes.
        val activity = openInFsdActivity()
        assertTrue("cct_fallback_unavailable" in events())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theNextRunIsTheNextAllowedHour() {
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        // Picks an hour three ahead, wrapping past midnight: at 22 the allowed hour is 1, stored
        // under the key "0100".
        val allowed = (hour + 3) % 24
        UnlockSchedule.saveSchedule(UnlockSchedule.defaultSchedule(false) + (String.format("%02d00", allowed) to true))
        // The next run must fall on that hour at minute 0. With every hour off, nextRunTime gives
        // 0.
        val next = Calendar.getInstance().apply { timeInMillis = FsdDispatcher.nextRunTime() }
        assertEquals(allowed, next.get(Calendar.HOUR_OF_DAY))
        assertEquals(0, next.get(Calendar.MINUTE))
        UnlockSchedule.saveSchedule(UnlockSchedule.defaultSchedule(false))
        assertEquals(0L, FsdDispatcher.nextRunTime())
    }
}
