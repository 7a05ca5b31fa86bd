/*
 * Base class for onboarding pages: the dialog calls these empty hooks as a step is created,
 * entered, resumed and left, and a false return from beforeContinue blocks continuing.
 */
package com.dallaza.firstapp.onboarding

import androidx.fragment.app.Fragment

open class OnboardingFragment : Fragment() {

    val onboarding by lazy { OnboardingFragmentSettings() }

    open fun onInitOnboardingStep() {}
    open fun onEnterOnboardingStep(container: OnboardingDialogFragment) {}
    open fun onResumeOnboardingStep(container: OnboardingDialogFragment) {}
    open fun onExitOnboardingStep(container: OnboardingDialogFragment) {}
    open fun beforeContinueOnboardingStep(container: OnboardingDialogFragment): Boolean = true

}
