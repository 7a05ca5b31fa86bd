package com.dallaza.firstapp

import android.content.Context
import android.content.Intent
import app.support.TermsOfService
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
 * the wake broadcast.
 */
@RunWith(RobolectricTestRunner::class)
class SystemBroadcastsTest : ScreenTest() {
    private fun receiver(action: String?, name: String) = Intent(action).setClassName(device.context, "com.dallaza.firstapp.PosseApplication\$$name")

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
            it.writeObject(Hashtable<String, Any>(mapOf("AppSettingsConfig" to entry("userOptedIn", "true"), "BannerConfig" to entry("homeScreenDelivery", false))))
        }
        device.context.getSharedPreferences(device.context.packageName + "_preferences", Context.MODE_PRIVATE).edit().putLong("KEY_DEVICE_UDCC", 12).commit()

        device.broadcast(receiver(Intent.ACTION_MY_PACKAGE_REPLACED, "GlobalBroadcastReceiver"))
        assertTrue(TermsOfService.isAccepted)
        assertFalse(UnlockSchedule.isFsdEnabled)
        assertTrue(logged("\"platform\":\"TOBAGO\""))
        assertTrue(logged("\"day\":12"))
        assertTrue(File(device.context.filesDir, "clientconfig.legacy").exists())
    }

    @Test
    fun anUpdateWithoutLegacyFilesChangesNothing() {
        device.broadcast(receiver(Intent.ACTION_MY_PACKAGE_REPLACED, "GlobalBroadcastReceiver"))
        assertTrue("device_migrated" in events())
        assertTrue(logged("\"platform\":\"NEPTUNE\""))
        assertFalse(TermsOfService.isAccepted)
    }

    @Test
    fun theWakeBroadcastSetsTheSourceAndRunsTheWakeService() {
        device.broadcast(receiver(null, "FirstScreenAPKReceiver").putExtra("sourceName", "ota"))
        assertEquals(listOf("ignite_ota", "wake_service"), events().filter { it == "ignite_ota" || it == "wake_service" })
        assertTrue(logged("source=ota"))
    }
}
