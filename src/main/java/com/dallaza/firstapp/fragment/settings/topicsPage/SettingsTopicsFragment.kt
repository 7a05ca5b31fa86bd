/*
 * Shows the topic customization tab, which also serves as an onboarding step through
 * OnboardingFragment. onInitOnboardingStep sets a dark title style and raises onboardingActive.
 * onViewCreated then shows the welcome blob and text with onboarding colors, or hides them and
 * uses the regular colors. That step must run before the view is created to get the onboarding
 * look. Topics come from a TopicsViewModel scoped to the activity, so other fragments of that
 * activity share its state.
 */
package com.dallaza.firstapp.fragment.settings.topicsPage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import app.dispatch.CurrentTopicsObserver
import app.network.SwitchCallback
import com.dallaza.firstapp.R
import com.dallaza.firstapp.onboarding.OnboardingDialogFragment
import com.dallaza.firstapp.onboarding.OnboardingFragment
import com.dallaza.firstapp.onboarding.OnboardingTitleStyle
import com.dallaza.firstapp.viewmodels.TopicsViewModel

class SettingsTopicsFragment : OnboardingFragment() {

    /**
     * Starts false and only onInitOnboardingStep sets it; nothing in this class sets it back to
     * false.
     */
    private var onboardingActive = false

    /**
     * Lazy so requireActivity runs on first use, once the fragment is attached.
     */
    private val topicsViewModel: TopicsViewModel by lazy {
        ViewModelProvider(requireActivity()).get(TopicsViewModel::class.java)
    }

    /**
     * Gives other code access to the same activity-scoped view model this fragment observes.
     */
    fun getViewModel(): TopicsViewModel {
        return topicsViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings_topics, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if(onboardingActive) {
            // When hidden, the blob becomes INVISIBLE and keeps its space, while the welcome block
            // becomes GONE and collapses.
            requireView().findViewById<ImageView>(R.id.imageViewBlob).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llWelcome).visibility = View.VISIBLE
            // Passing null as the theme resolves the color from resources without applying a
            // theme.
            requireView().findViewById<TextView>(R.id.textViewCustomize).setTextColor(requireContext().resources.getColor(R.color.settings_tab_customize_text_onboarding, null))
            requireView().findViewById<TextView>(R.id.textViewSubtitle).setTextColor(requireContext().resources.getColor(R.color.settings_tab_customize_text_onboarding, null))
            requireView().findViewById<ConstraintLayout>(R.id.phoneScreen).setBackgroundColor(requireContext().resources.getColor(R.color.settings_tab_phone_screen_onboarding, null))
        } else {
            requireView().findViewById<ImageView>(R.id.imageViewBlob).visibility = View.INVISIBLE
            requireView().findViewById<LinearLayout>(R.id.llWelcome).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.textViewCustomize).setTextColor(requireContext().resources.getColor(R.color.settings_tab_customize_text_not_onboarding, null))
            requireView().findViewById<TextView>(R.id.textViewSubtitle).setTextColor(requireContext().resources.getColor(R.color.settings_tab_customize_text_not_onboarding, null))
            requireView().findViewById<ConstraintLayout>(R.id.phoneScreen).setBackgroundColor(requireContext().resources.getColor(R.color.settings_tab_phone_screen_not_onboarding, null))
        }

        // Loading is requested before observers attach; current tab topics go to
        // CurrentTopicsObserver and other topics to SwitchCallback, both bound to the view
        // lifecycle.
        getViewModel().loadTopics()
        getViewModel().currentTabTopics.observe(viewLifecycleOwner, CurrentTopicsObserver(this))
        getViewModel().otherTopics.observe(viewLifecycleOwner, SwitchCallback(this))
    }
    /**
     * Only delegates to the base onboarding behavior, as does the exit hook below.
     */
    override fun onEnterOnboardingStep(container: OnboardingDialogFragment)
    {
        super.onEnterOnboardingStep(container)
    }
    override fun onExitOnboardingStep(container: OnboardingDialogFragment)
    {
        super.onExitOnboardingStep(container)
    }
    override fun onInitOnboardingStep() {
        super.onInitOnboardingStep()
        onboarding.titleStyle  = OnboardingTitleStyle.DARK
        onboardingActive = true
    }
    companion object {
        const val defaultMode = 0
    }
}
