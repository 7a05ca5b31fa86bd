/*
 * Holds one onboarding step's options with resource-string defaults; getContinueText chooses the
 * button label.
 */
package com.dallaza.firstapp.onboarding

import com.dallaza.firstapp.AppUtils
import com.dallaza.firstapp.R

class OnboardingFragmentSettings {
    var enabled = true
    var titleText: String = AppUtils.getFormattedString(R.string.onboarding_step)
    var titleStyle = OnboardingTitleStyle.DEFAULT
    var continueText = AppUtils.getFormattedString(R.string.onboarding_next)
    var overrideContinueText: String = ""
    var canContinue = true

    /**
     * A non-empty override wins, then the given settings' continueText; with neither, the done
     * string is returned.
     */
    fun getContinueText(settings: OnboardingFragmentSettings? = null): String {
        return when {
            overrideContinueText.isNotEmpty() -> overrideContinueText
            settings != null -> settings.continueText
            else -> AppUtils.getFormattedString(R.string.onboarding_done)
        }
    }
}
