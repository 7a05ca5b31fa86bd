/*
 * Sends broadcasts to the app's receivers, addressed by class name as nested classes of
 * PosseApplication, and checks their effects through the event log and the app's singletons. Two
 * tests cover the update broadcast: one seeds the files an older install would leave and expects
 * its consent and delivery choice carried over, the other seeds nothing. Other tests drive the
 * wake broadcast with and without a refused foreground start, a network location report after
 * onboarding, and a pause and resume of the launched app. Because the app's objects outlive a test
 * here, tests that change ForegroundStarts.refused restore it in a finally block, and the location
 * test rewrites the tracker's static field itself.
 */
package com.dallaza.firstapp

import android.content.Context
import android.content.Intent
import android.Manifest
import android.location.LocationManager
import app.support.LocationTracker
import app.support.TermsOfService
import com.dallaza.firstapp.device.ForegroundStarts
import com.dallaza.firstapp.onboarding.Onboarding
import org.robolectric.shadows.ShadowLog
import app.support.UnlockSchedule
import com.dallaza.client.mp5.lib.model.ClientConfigData
import com.dallaza.client.mp5.lib.persistence.PersistedTypedJsonData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.ObjectOutputStream
import java.util.Hashtable

/**
 * Broadcasts the system and other apps send: boot, app update (with the legacy migration) and
 * the wake broadcast; location fixes and the process lifecycle.
 */
@RunWith(RobolectricTestRunner::class)
class SystemBroadcastsTest : ScreenTest() {
    /**
     * Builds an explicit intent: the escaped $ gives the binary name of the nested receiver class.
     * With a null action, as for the wake broadcast, the class name alone routes it, and
     * Device.broadcast keeps the component as set.
     */
    private fun receiver(action: String?, name: String) = Intent(action).setClassName(device.context, "com.dallaza.firstapp.PosseApplication\$$name")

    /**
     * The data field is declared on PersistedTypedJsonData, so reflection sets it to a one-entry
     * map; entry("userOptedIn", "true") yields a config holding only userOptedIn = "true".
     */
    private fun entry(key: String, value: Any) = ClientConfigData().also { config ->
        PersistedTypedJsonData::class.java.getDeclaredField("data").apply { isAccessible = true }.set(config, hashMapOf(key to value))
    }

    @Test
    fun bootIsLogged() {
        device.broadcast(receiver(Intent.ACTION_BOOT_COMPLETED, "GlobalBroadcastReceiver"))
        assertTrue("device_boot" in events())
    }

    @Test
    fun anUpdateOverAnOlderInstallCarriesItsConsentAndDeliveryOver() {
        // What the older app left: its serialised client config and its day count.
        ObjectOutputStream(File(device.context.filesDir, "clientconfig").outputStream()).use {
            // Written with Java serialisation to clientconfig in filesDir: a Hashtable from config
            // name to config object, with one entry for consent and one for home-screen delivery.
            it.writeObject(Hashtable<String, Any>(mapOf("AppSettingsConfig" to entry("userOptedIn", "true"), "BannerConfig" to entry("homeScreenDelivery", false))))
        }
        // The day count goes into the default shared preferences file (package name plus
        // _preferences); the migration is expected to log it as "day":12.
        device.context.getSharedPreferences(device.context.packageName + "_preferences", Context.MODE_PRIVATE).edit().putLong("KEY_DEVICE_UDCC", 12).commit()

        device.broadcast(receiver(Intent.ACTION_MY_PACKAGE_REPLACED, "GlobalBroadcastReceiver"))
        // The consent entry becomes accepted terms, homeScreenDelivery false turns the flag off,
        // and the old file is kept as clientconfig.legacy.
        assertTrue(TermsOfService.isAccepted)
        assertFalse(UnlockSchedule.isFsdEnabled)
        assertTrue(logged("\"platform\":\"TOBAGO\""))
        assertTrue(logged("\"day\":12"))
        assertTrue(File(device.context.filesDir, "clientconfig.legacy").exists())
    }

    @Test
    fun anUpdateWithoutLegacyFilesChangesNothing() {
        // Without legacy files the migration is still logged, with a different platform value, and
        // the terms stay not accepted.
        device.broadcast(receiver(Intent.ACTION_MY_PACKAGE_REPLACED, "GlobalBroadcastReceiver"))
        assertTrue("device_migrated" in events())
        assertTrue(logged("\"platform\":\"NEPTUNE\""))
        assertFalse(TermsOfService.isAccepted)
    }

    @Test
    fun whereTheForegroundStartIsRefusedTheWakeWorkerFetchesTheToken() {
        // The flag is static and shared with later tests, so the finally block restores it even
        // when the wait throws.
        ForegroundStarts.refused = true
        try {
            device.broadcast(receiver(null, "FirstScreenAPKReceiver").putExtra("sourceName", "ota"))
            // The worker runs on WorkManager's threads, so this waits up to 100 rounds of 50 ms,
            // about 5 seconds, idling the main looper each round, and stops once the failure line
            // is logged.
            repeat(100) { if (!logged("[WAKEWORKER] Fetching FCM registration token failed")) { Thread.sleep(50); device.idle() } }
        } finally {
            ForegroundStarts.refused = false
        }
        assertTrue(logged("[WAKEWORKER] Job start"))
        assertTrue(logged("[WAKEWORKER] Fetching FCM registration token failed"))
        // On this path the wake service itself never runs.
        assertFalse("wake_service" in events())
    }

    @Test
    fun onceCoarseLocationIsGrantedEachNetworkFixIsStored() {
        // A fresh process: the tracker holds this run's LocationManager (the object outlives a test here).
        val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        val field = LocationTracker::class.java.getDeclaredField("locationManager")
        @Suppress("DEPRECATION")
        unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), device.context.getSystemService(LocationManager::class.java))
        // Onboarding is reset so the launch shows it from its first step, where location is
        // requested.
        Onboarding.completed = false
        Onboarding.resumeFrom = 0
        accept(true)
        device.launch()
        device.click("onboarding_continue")
        device.click("grant_location")
        device.grant(Manifest.permission.ACCESS_COARSE_LOCATION)
        // Device.location reports a network-provider reading with accuracy 20, which the tracker
        // stores as prvdr "network" and acc 20.
        device.location(48.85, 2.35)
        // The reading is stored on a background thread, so this polls up to 100 times 50 ms until
        // a latitude appears.
        repeat(100) { if (LocationTracker.getLocationData()["lat"] == null) { Thread.sleep(50); device.idle() } }
        val data = LocationTracker.getLocationData()
        assertEquals(48.85, data["lat"].asDouble, 1e-9)
        assertEquals(2.35, data["lng"].asDouble, 1e-9)
        assertEquals("network", data["prvdr"].asString)
        assertEquals(20, data["acc"].asInt)
    }

    @Test
    fun eachResumeLogsTheLaunchAndAResumeAfterAPauseCollectsTheAdIdAgain() {
        accept(true)
        device.launch()
        // Baselines taken after the first resume, compared once the app comes back.
        val launches = events().count { it == "application_launch" }
        val adIdTries = ShadowLog.getLogs().count { "advertising ID" in it.msg }
        assertTrue(launches >= 1)
        assertTrue(logged("\"type\":\"content_page\""))
        // Device.away pauses and stops the activity, moves the main clock on 2000 ms, then
        // restarts and resumes it.
        device.away(2000)
        // The ad ID is collected on another thread, so this waits up to about 5 seconds for its
        // log count to grow.
        repeat(100) { if (ShadowLog.getLogs().count { "advertising ID" in it.msg } == adIdTries) { Thread.sleep(50); device.idle() } }
        assertEquals(launches + 1, events().count { it == "application_launch" })
        assertTrue(ShadowLog.getLogs().count { "advertising ID" in it.msg } > adIdTries)
    }

    @Test
    fun theWakeBroadcastSetsTheSourceAndRunsTheWakeService() {
        device.broadcast(receiver(null, "FirstScreenAPKReceiver").putExtra("sourceName", "ota"))
        // Filtering keeps log order, so this also checks that ignite_ota is logged before
        // wake_service.
        assertEquals(listOf("ignite_ota", "wake_service"), events().filter { it == "ignite_ota" || it == "wake_service" })
        assertTrue(logged("source=ota"))
    }
}
