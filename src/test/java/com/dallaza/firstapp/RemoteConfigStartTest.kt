/*
 * Checks that remote config gets fetched after the application starts, once its defaults are in
 * place.
 */
package com.dallaza.firstapp

import android.os.Looper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class RemoteConfigStartTest {
    @Test
    fun remoteConfigIsFetchedOnceItsDefaultsAreIn() {
        // The fetch log arrives later, so this polls for up to ten seconds, sleeping 20 ms and
        // running the main looper each time.
        val deadline = System.currentTimeMillis() + 10_000
        fun fetched() = ShadowLog.getLogs().any { it.msg.startsWith("[CONFIG] Fetch interval is ") }
        while (!fetched() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(fetched())
    }
}
