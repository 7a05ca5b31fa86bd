/*
 * An onboarding step that asks for coarse location permission. Its layout shows a grant button
 * until the permission exists, then a confirmation panel. The step's canContinue flag follows the
 * same permission check, both at init and each time the step resumes.
 */
package com.dallaza.firstapp.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.google.android.material.button.MaterialButton
import com.dallaza.firstapp.PosseApplication
import com.dallaza.firstapp.R
import app.support.LocationTracker

class OnboardingLocationFragment : OnboardingFragment() {
    private val appContext = PosseApplication.appContext

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_onboarding_location, container, false)
    }

    /**
     * Sets the button label and blocks continuing until coarse location is granted; onboarding is
     * state inherited from the base step.
     */
    override fun onInitOnboardingStep() {
        val context = PosseApplication.appContext
        onboarding.continueText = context.getString(R.string.continue_to_location)
        onboarding.canContinue = LocationTracker.hasCoarseLocationPermission(appContext)
    }

    /**
     * Re-checks on every fragment resume, so coming back from the permission prompt swaps the
     * grant button for the location_set panel.
     */
    override fun onResume() {
        super.onResume()
        val hasCoarseLocationPermission = LocationTracker.hasCoarseLocationPermission(appContext)
        if (hasCoarseLocationPermission) {
            requireView().findViewById<MaterialButton>(R.id.grant_location).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.location_set).visibility = View.VISIBLE
        } else {
            requireView().findViewById<MaterialButton>(R.id.grant_location).visibility =
                View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.location_set).visibility = View.GONE
        }
    }

    /**
     * Refreshes canContinue whenever the container resumes this step, since the permission may
     * have changed in the meantime.
     */
    override fun onResumeOnboardingStep(container: OnboardingDialogFragment) {
        onboarding.canContinue = LocationTracker.hasCoarseLocationPermission(appContext)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Tapping grant asks LocationTracker to check and request permission, tagged "onboarding";
        // the outcome is picked up by the resume checks.
        requireView().findViewById<MaterialButton>(R.id.grant_location)
            .setOnClickListener {
                LocationTracker.checkAndRequestPermission(requireActivity(), "onboarding")
            }
    }
}
