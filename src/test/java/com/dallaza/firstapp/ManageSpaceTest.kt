/*
 * Checks the manage-space screen: clearing cached data removes everything under the cache
 * directory and shows a toast, and go_back finishes the activity.
 */
package com.dallaza.firstapp

import android.content.Intent
import com.dallaza.firstapp.device.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ManageSpaceTest {
    @Test
    fun clearingCachedDataEmptiesTheCacheAndGoBackFinishes() {
        val device = Device()
        // Seeds a subdirectory holding a file, so the check shows that nested directories are
        // removed as well as files.
        File(device.context.cacheDir, "pages").apply { mkdirs(); File(this, "page.html").writeText("cached") }
        val activity = device.launch(Intent().setClassName(device.context, ManageSpaceActivity::class.java.name))

        device.click("clear_cached_data")
        // The cache directory must have no entries left, neither files nor directories.
        assertEquals(0, device.context.cacheDir.listFiles()!!.size)
        assertEquals("Cached data cleared", ShadowToast.getTextOfLatestToast())

        device.click("go_back")
        assertTrue(activity.isFinishing)
    }
}
