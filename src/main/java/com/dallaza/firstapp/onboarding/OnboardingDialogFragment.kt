/*
 * Hosts onboarding steps as pages of a ViewPager2 inside a dialog, with title, arrow, skip and
 * continue controls that are refreshed for whichever page is current. Step classes come from
 * steps, or from class names saved in the bundle, and are instantiated in onCreate. The resulting
 * fragments list is shared by the adapter, the page callback and every button handler. A page
 * change runs the exit hook of the previous step and the enter hook of the new one, then
 * applySettings and an analytics event, and stores the position in Onboarding.resumeFrom. Moving
 * forward from the last page sets Onboarding.completed and dismisses the dialog.
 */
package com.dallaza.firstapp.onboarding

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.dallaza.firstapp.AppUtils
import com.dallaza.firstapp.R
import com.google.gson.JsonObject
import com.dallaza.firstapp.utils.put
import com.dallaza.firstapp.utils.putBoolean
import com.dallaza.firstapp.utils.putInt
import com.dallaza.firstapp.utils.putNumber
import com.dallaza.firstapp.utils.putString
import com.dallaza.firstapp.utils.set
import android.widget.ImageViewStyleApplier
import app.support.AppLog
import app.support.EventTracker
import java.util.Locale

class OnboardingDialogFragment : DialogFragment() {

    /**
     * Each getter looks the view up again on every access, so these may only be read while the
     * fragment has a view; requireView throws otherwise.
     */
    private val onboarding_pager get() = requireView().findViewById<ViewPager2>(R.id.onboarding_pager)
    private val onboarding_title get() = requireView().findViewById<TextView>(R.id.onboarding_title)
    private val onboarding_prev get() = requireView().findViewById<ImageView>(R.id.onboarding_prev)
    private val onboarding_next get() = requireView().findViewById<ImageView>(R.id.onboarding_next)
    private val onboarding_skip get() = requireView().findViewById<TextView>(R.id.onboarding_skip)
    private val onboarding_continue get() = requireView().findViewById<Button>(R.id.onboarding_continue)

    /**
     * Filled in onCreate; pager indices map directly to positions in this list, and the adapter
     * hands out these same instances as pages.
     */
    private lateinit var fragments: List<OnboardingFragment>

    /**
     * A negative value means unset, and the getter then falls back to Onboarding.resumeFrom; e.g.
     * with the default -1 and resumeFrom 2 the pager opens on the third step.
     */
    var startPosition: Int = -1
        get() = when (field > -1) {
            true -> field
            else -> Onboarding.resumeFrom
        }

    /**
     * Must be assigned before onCreate, since initializeSteps reads it there; restoreSteps
     * replaces it when a saved bundle exists.
     */
    var steps: Array<Class<out OnboardingFragment>> = emptyArray()

    // Steps restored from a saved state are kept even when they are no longer enabled
    private var stepsRestored = false

    /**
     * Creates one instance per step class through its no-argument constructor and runs its init
     * hook before checking enabled, so the hook can decide whether the step is shown.
     */
    private fun initializeSteps() {
        AppLog.d("$TAG initializing steps")
        fragments = arrayListOf<OnboardingFragment>()
            .apply {
                steps.forEach { step ->
                    step.newInstance().apply {
                        onInitOnboardingStep()
                        if (stepsRestored || onboarding.enabled) add(this)
                    }
                }
            }
    }

    private fun isFirstStep(): Boolean = onboarding_pager.currentItem == 0
    private fun isLastStep(): Boolean = onboarding_pager.currentItem == fragments.size - 1

    /**
     * On the last page, moving forward ends onboarding instead of changing page: it marks
     * completion and closes the dialog.
     */
    private fun nextPage() = when (isLastStep()) {
        true -> {
            Onboarding.completed = true
            dismiss()
        }
        else -> onboarding_pager.setCurrentItem(onboarding_pager.currentItem + 1)
    }

    private fun previousPage() = when (isFirstStep()) {
        true -> Unit
        else -> onboarding_pager.setCurrentItem(onboarding_pager.currentItem - 1)
    }

    /**
     * Only names that resolve to OnboardingFragment subclasses are kept; Class.forName throws if a
     * saved name does not resolve to a class.
     */
    private fun restoreSteps(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            AppLog.d("$TAG restoring steps from saved bundle")

            val savedSteps = arrayListOf<Class<out OnboardingFragment>>()

            savedInstanceState.getStringArray("steps")?.forEach {
                val stepClass = Class.forName(it)
                if (OnboardingFragment::class.java.isAssignableFrom(stepClass)) {
                    @Suppress("UNCHECKED_CAST")
                    savedSteps += stepClass as Class<out OnboardingFragment>
                }
            }

            steps = savedSteps.toTypedArray()
            stepsRestored = true
        }
    }

    /**
     * The step index is also used to index fragments, so it must be a valid pager position.
     */
    private fun sendEvent(event: String, step: Int) {
        EventTracker.logEvent(event, JsonObject().apply {
            putInt("step_index", step)
            putString("step_name", fragments[step].javaClass.simpleName)
        })
    }

    /**
     * Skip and the previous arrow move without asking the step, while continue and the next arrow
     * go through advancePage and its veto.
     */
    private fun setOnClickListeners() {
        onboarding_continue.setOnClickListener { advancePage() }
        onboarding_skip.setOnClickListener {
            AppLog.d("$TAG skipping step ${onboarding_pager.currentItem} (button)")
            sendEvent("onboarding_step_skipped", onboarding_pager.currentItem)
            nextPage()
        }
        onboarding_next.setOnClickListener { advancePage() }
        onboarding_prev.setOnClickListener {
            AppLog.d("$TAG back from step ${onboarding_pager.currentItem} (button)")
            sendEvent("onboarding_step_back", onboarding_pager.currentItem)
            previousPage()
        }
    }

    /**
     * The current step can veto the move by returning false from beforeContinueOnboardingStep;
     * then no event is sent and the page stays.
     */
    fun advancePage() {
        if (fragments[onboarding_pager.currentItem].beforeContinueOnboardingStep(this)) {
            sendEvent("onboarding_step_next", onboarding_pager.currentItem)
            nextPage()
        }
    }

    fun goToPage(pageIndex: Int) {
        onboarding_pager.setCurrentItem(pageIndex)
    }

    /**
     * Recomputes every control from the current step's settings, and the continue label also from
     * the next step's; runs on resume and after each page selection.
     */
    fun applySettings() {
        AppLog.d("$TAG Applying settings")

        val isFirstStep = isFirstStep()
        val isLastStep = isLastStep()
        val onboarding = fragments[onboarding_pager.currentItem].onboarding
        val nextOnboarding = when (isLastStep) {
            true -> null
            else -> fragments[onboarding_pager.currentItem + 1].onboarding
        }

        // The position is shown one-based; e.g. page index 1 of three steps passes 2 and 3 to the
        // format string.
        onboarding_title.text = AppUtils.getString(R.string.onboarding_title, onboarding.titleText, onboarding_pager.currentItem + 1, fragments.size)
        onboarding_prev.isEnabled = !isFirstStep
        onboarding_prev.visibility = when (isFirstStep) {
            true -> View.INVISIBLE
            else -> View.VISIBLE
        }
        onboarding_next.isEnabled = !isLastStep && onboarding.canContinue
        onboarding_next.visibility = when {
            isLastStep -> View.INVISIBLE
            else -> View.VISIBLE
        }
        onboarding_skip.text = when (isLastStep) {
            true -> AppUtils.getString(R.string.onboarding_done)
            else -> AppUtils.getString(R.string.onboarding_skip)
        }
        // On the last page skip reads as done, and it is hidden there unless the step has its own
        // continue text.
        onboarding_skip.visibility = when {
            isLastStep && onboarding.overrideContinueText.isEmpty() -> View.INVISIBLE
            else -> View.VISIBLE
        }
        onboarding_continue.apply {
            isEnabled = onboarding.canContinue
            text = onboarding.getContinueText(nextOnboarding).uppercase(Locale.getDefault())
        }

        onboarding_title.setTextColor(onboarding.titleStyle.colorStateList.defaultColor)

        // Arrow buttons take the default button style, tinted with the title colour
        val nextTarget = ImageViewStyleApplier(onboarding_next)
        val nextRequestBuilder = ImageViewStyleApplier.StyleBuilder()
        val nextTransformation = R.style.DefaultImageButtonStyle
        nextRequestBuilder.add(nextTransformation)
        nextRequestBuilder.tint(onboarding.titleStyle.colorStateList)
        nextTarget.apply(nextRequestBuilder.build())

        val prevTarget = ImageViewStyleApplier(onboarding_prev)
        val prevRequestBuilder = ImageViewStyleApplier.StyleBuilder()
        val prevTransformation = R.style.DefaultImageButtonStyle
        prevRequestBuilder.add(prevTransformation)
        prevRequestBuilder.tint(onboarding.titleStyle.colorStateList)
        prevTarget.apply(prevRequestBuilder.build())
    }

    /**
     * Steps are restored before initialization so that a recreated dialog rebuilds the pages it
     * saved, including ones no longer enabled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppLog.d("$TAG onCreate: startPosition=$startPosition")

        setStyle(STYLE_NO_TITLE, R.style.OboardingDialogFragStyle)
        OnboardingTitleStyle.initStyles(requireContext())
        restoreSteps(savedInstanceState)
        initializeSteps()

        // With no steps to show the dialog closes at once; onResume checks for the same empty
        // list.
        if (fragments.isEmpty()) {
            AppLog.d("$TAG No active steps ${steps.contentToString()}")
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_onboarding_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLog.d("$TAG onViewCreated")
        onboarding_skip.paintFlags = onboarding_skip.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        onboarding_pager.adapter = ViewPagerAdapter(this)
        onboarding_pager.registerOnPageChangeCallback(PageChangeCallback())
        // Jumps to the start page without animation; turning off isSaveEnabled stops the pager
        // from restoring its own state on recreation.
        onboarding_pager.setCurrentItem(startPosition, false)
        onboarding_pager.isSaveEnabled = false
        Onboarding.started = true

        setOnClickListeners()
    }

    override fun onResume() {
        super.onResume()
        // With no steps the dialog is already being dismissed.
        if (fragments.isEmpty()) return
        fragments[onboarding_pager.currentItem].onResumeOnboardingStep(this)
        applySettings()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Class names are stored under the key that restoreSteps reads when the dialog is
        // recreated.
        outState.putStringArray("steps", fragments.map { it.javaClass.canonicalName }.toTypedArray())
    }

    /**
     * Tracks where a scroll began and the last selected page, so swipes are logged as skip or back
     * events and the exit hook goes to the page actually left.
     */
    inner class PageChangeCallback : ViewPager2.OnPageChangeCallback() {

        private var prevPosition = -1
        private var dragPosition = -1

        override fun onPageScrollStateChanged(state: Int) {
            // Any non-idle state records the current page as the origin of the scroll, and idle
            // clears it.
            dragPosition = when (state) {
                ViewPager2.SCROLL_STATE_IDLE -> -1
                else -> onboarding_pager.currentItem
            }
        }

        override fun onPageSelected(position: Int) {
            // E.g. with dragPosition 1 and new position 2, a skip of step 1 is logged; with
            // dragPosition 2 and new position 1, a back from step 2 is logged.
            if (dragPosition > -1 && dragPosition < position) {
                AppLog.d("$TAG skipping step $dragPosition (swipe)")
                sendEvent("onboarding_step_skipped", dragPosition)
            }

            if (dragPosition > -1 && dragPosition > position) {
                AppLog.d("$TAG back from step $dragPosition (swipe)")
                sendEvent("onboarding_step_back", dragPosition)
            }

            // A prevPosition of -1 means no page has been selected yet, so the first selection
            // runs only the enter hook.
            if (prevPosition > -1 && prevPosition != position) {
                AppLog.d("$TAG exiting step $prevPosition")
                fragments[prevPosition].onExitOnboardingStep(this@OnboardingDialogFragment)
            }

            AppLog.d("$TAG entering step $position")
            fragments[position].onEnterOnboardingStep(this@OnboardingDialogFragment)

            applySettings()

            sendEvent("onboarding_step_viewed", position)

            // Stored so that a later dialog with startPosition unset reopens on this page.
            Onboarding.resumeFrom = position
            prevPosition = position
            dragPosition = -1
        }

    }

    /**
     * Returns the instances already in fragments rather than new ones, so each page is the object
     * that ran its init hook.
     */
    inner class ViewPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

        override fun getItemCount(): Int = fragments.size

        override fun createFragment(position: Int): Fragment = fragments[position]

    }

    companion object {
        private const val TAG = "[ONBOARDING]"
    }

}
