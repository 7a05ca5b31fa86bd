/*
 * Keeps onboarding progress flags in the "onboarding" preference store and shows the onboarding
 * dialog with an ordered list of step fragments. Writes to started or completed reach the store
 * listener, which logs an analytics event only when that flag becomes true. show reuses a dialog
 * already attached under the "Onboarding" tag instead of adding a second one.
 */
package com.dallaza.firstapp.onboarding

import androidx.fragment.app.FragmentManager
import com.dallaza.firstapp.fragment.settings.topicsPage.SettingsTopicsFragment
import app.support.AppLog
import app.support.EventTracker
import app.support.PreferenceEditor
import app.support.PreferenceStore
import app.support.RemoteConfigHelper

object Onboarding {
    private const val TAG = "[ONBOARDING]"

    private const val STARTED = "started"
    private const val COMPLETED = "completed"
    private const val RESUME_FROM = "resume_from"
    private val prefs = PreferenceStore("onboarding").apply {
        // An event is logged only when the changed key is in the set and the flag now reads true,
        // so writing false logs nothing.
        addListener { changes ->
            if (changes.contains(STARTED) && started) {
                EventTracker.logEvent("onboarding_started")
            }
            if (changes.contains(COMPLETED) && completed) {
                EventTracker.logEvent("onboarding_completed")
            }
        }
    }
    /**
     * Reads false when the key has never been written.
     */
    var started: Boolean
        get() = prefs[STARTED] as Boolean? ?: false
        set(value) {
            val editor = PreferenceEditor(prefs)
            editor[STARTED] = value
            editor.save()
        }
    var completed: Boolean
        get() = prefs[COMPLETED] as Boolean? ?: false
        set(value) {
            val editor = PreferenceEditor(prefs)
            editor[COMPLETED] = value
            editor.save()
        }
    var resumeFrom: Int
        get() = prefs[RESUME_FROM] as Int? ?: 0
        set(value) {
            val editor = PreferenceEditor(prefs)
            editor[RESUME_FROM] = value
            editor.save()
        }

    val enabled: Boolean
        get() = RemoteConfigHelper.getBoolean("onboarding_enabled")

    private val standardFlow = arrayOf<Class<out OnboardingFragment>>(
        SettingsTopicsFragment::class.java,
        OnboardingLocationFragment::class.java,
        OnboardingChooseStyle::class.java,
        OverlayOnboardingFragment::class.java
    )

    /**
     * A position of -1 means no explicit page. A new dialog receives -1 as its start position, and
     * an existing dialog stays on its current page.
     */
    fun show(fragmentManager: FragmentManager, position: Int = -1, flow: Array<Class<out OnboardingFragment>> = standardFlow) {
        val prevFragment = fragmentManager.findFragmentByTag("Onboarding")
        when {
            prevFragment == null -> {
                AppLog.logDebug("$TAG Showing onboarding dialog")

                OnboardingDialogFragment().apply {
                    isCancelable = false
                    steps = flow
                    startPosition = position
                }.show(fragmentManager, "Onboarding")
                // This runs the show transaction immediately, so a second call finds the dialog by
                // tag and takes the existing-dialog branch.
                fragmentManager.executePendingTransactions()
            }

            // If a fragment under the tag is not an OnboardingDialogFragment, it matches no branch
            // and nothing happens.
            prevFragment is OnboardingDialogFragment -> {
                AppLog.logDebug("$TAG Onboarding dialog already being shown")
                if (position > -1) {
                    prevFragment.goToPage(position)
                }
            }
        }
    }
}
