/*
 * Walks the onboarding dialog that opens once the terms are accepted on a first run. It covers
 * moving between steps, the events logged, the location, style and overlay steps, and resuming at
 * a stored step. Each test resets the static onboarding state and the overlay permission before it
 * starts, and restores the system night mode after it.
 */
package com.dallaza.firstapp

import android.Manifest
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import app.support.PreferenceStore
import com.dallaza.firstapp.onboarding.Onboarding
import com.dallaza.firstapp.onboarding.OverlayOnboardingFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSettings

/**
 * The four-step onboarding that follows the terms on a first run.
 */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest : ScreenTest() {
    @Before
    fun firstRun() {
        Onboarding.completed = false
        Onboarding.started = false
        Onboarding.resumeFrom = 0
        // Without the overlay permission the flow has four steps, and the overlay step is last.
        ShadowSettings.setCanDrawOverlays(false)
    }

    /**
     * Night mode is process-wide, and the style test sets it to dark, so each test restores the
     * system mode.
     */
    @After
    fun systemTheme() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    /**
     * Gives the string "null" when no title view is on screen, since toString is called on a null
     * text.
     */
    private fun title() = (device.find("onboarding_title") as TextView?)?.text.toString()

    /**
     * Launches with the terms unaccepted and accepts through the bridge, which opens the
     * onboarding dialog.
     */
    private fun acceptTerms() {
        device.launch()
        device.js("MP", "optinAccept", emptyList())
    }

    @Test
    fun theDialogStepsForwardAndBackAndCompletesOnce() {
        // Counted first, so the final check asks for exactly one new completion from this run.
        val completedBefore = events().count { it == "onboarding_completed" }
        acceptTerms()
        assertEquals("Step 1/4", title())
        assertTrue("onboarding_started" in events())
        // The topics step is the interests page in its onboarding colours.
        assertNotNull(device.find("llWelcome"))

        // Skip, prev and continue must each log their own step event, in order, apart from
        // step_viewed.
        device.click("onboarding_skip")
        assertEquals("Step 2/4", title())
        device.click("onboarding_prev")
        assertEquals("Step 1/4", title())
        device.click("onboarding_continue")
        assertEquals(listOf("onboarding_step_skipped", "onboarding_step_back", "onboarding_step_next"),
            events().filter { it.startsWith("onboarding_step_") && it != "onboarding_step_viewed" })
        // After one step forward the stored resume step is 1, so step 2 of 4 comes back first.
        assertEquals(1, Onboarding.resumeFrom)

        // Granting location before continue lets the location step move on. The overlay is allowed
        // only before the last continue, so that step completes the flow.
        device.grant(Manifest.permission.ACCESS_COARSE_LOCATION)
        device.click("onboarding_continue")
        device.click("onboarding_continue")
        ShadowSettings.setCanDrawOverlays(true)
        device.click("onboarding_continue")
        assertNull(device.find("onboarding_pager"))
        assertTrue(Onboarding.completed)
        // Completing logs onboarding_completed exactly once.
        assertEquals(completedBefore + 1, events().count { it == "onboarding_completed" })
    }

    @Test
    fun continueOnTheLocationStepWaitsForThePermission() {
        acceptTerms()
        device.click("onboarding_continue")
        device.click("grant_location")
        assertTrue(device.started().contains("REQUEST_PERMISSIONS"))
        device.click("onboarding_continue")
        assertEquals("Step 2/4", title())

        // Granting swaps the grant button for the location_set view, and continue then reaches
        // step 3.
        device.grant(Manifest.permission.ACCESS_COARSE_LOCATION)
        assertNull(device.find("grant_location"))
        assertNotNull(device.find("location_set"))
        device.click("onboarding_continue")
        assertEquals("Step 3/4", title())
    }

    @Test
    fun aStyleButtonAppliesStoresAndLogsTheNightMode() {
        // Resume step 2 opens the dialog on step 3, the style step.
        Onboarding.resumeFrom = 2
        acceptTerms()
        device.click("dark_style")
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // The dark choice is stored as 2 under dark_theme and logged as user_dark.
        assertEquals(2, PreferenceStore("DarkTheme").getValue("dark_theme"))
        assertTrue("user_dark" in events())
        // The dialog comes back on the same step after the theme change.
        assertTrue(title().startsWith("Step 3/"))
    }

    @Test
    fun theOverlayStepOpensTheSettingAndMovesOnOnceGranted() {
        // Resume step 3 opens the fourth step, the overlay step.
        Onboarding.resumeFrom = 3
        acceptTerms()
        assertEquals("Step 4/4", title())
        device.started()
        // Continue opens the system overlay setting for this package and stays on step 4 until the
        // permission is granted.
        device.click("onboarding_continue")
        assertTrue(device.started().contains("android.settings.action.MANAGE_OVERLAY_PERMISSION package:com.dallaza.firstapp"))
        assertEquals("Step 4/4", title())

        // Granting the overlay permission alone completes onboarding and closes the dialog.
        device.grant(Manifest.permission.SYSTEM_ALERT_WINDOW)
        assertTrue(Onboarding.completed)
        assertNull(device.find("onboarding_pager"))
    }

    @Test
    fun withTheOverlayAllowedTheFlowHasThreeSteps() {
        // With the overlay already allowed, the overlay step drops out and three steps remain.
        ShadowSettings.setCanDrawOverlays(true)
        acceptTerms()
        assertEquals("Step 1/3", title())
    }

    @Test
    fun aFlowWithNoEnabledStepClosesAtOnce() {
        ShadowSettings.setCanDrawOverlays(true)
        // Completed is set first so that the launch itself opens no onboarding. The flow then
        // holds only the overlay step, which is disabled because the overlay is allowed.
        Onboarding.completed = true
        val activity = device.launch() as MainActivity
        Onboarding.show(activity.supportFragmentManager, flow = arrayOf(OverlayOnboardingFragment::class.java))
        // Runs pending main-thread work so the dialog can open and close before the check.
        device.idle()
        assertNull(device.find("onboarding_pager"))
    }

    @Test
    fun aDeepLinkOpensTheStepItNames() {
        accept(true)
        // With the terms accepted, the /2 link opens the dialog on step 3.
        device.launch(android.content.Intent(android.content.Intent.ACTION_MAIN).addCategory(android.content.Intent.CATEGORY_LAUNCHER).putExtras(
            com.dallaza.firstapp.device.Device.intent(mapOf("link" to "https://app.example/app/onboarding/x/2"), "").extras!!))
        assertEquals("Step 3/4", title())
    }
}
