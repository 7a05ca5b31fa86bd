/*
 * An onboarding step for the overlay permission. The step is enabled only when the permission is
 * missing and androidGo is false. Pressing continue starts PermissionUtil's request instead of
 * advancing. When the step resumes with the permission granted, the container advances by itself.
 * The view loads a theme-matched image whose URL comes from remote config.
 */
package com.dallaza.firstapp.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dallaza.firstapp.AppUtils
import com.dallaza.firstapp.PosseApplication
import com.dallaza.firstapp.R
import com.dallaza.firstapp.permissions.PermissionUtil
import app.support.AppLog
import app.support.DeviceInfo
import app.support.RemoteConfigHelper

class OverlayOnboardingFragment : OnboardingFragment() {

    companion object {
        /**
         * Lets onActivityResult recognize the result of this step's permission request.
         */
        private const val PERMISSION_OVERLAY_REQUEST_CODE = 3423954
    }

    /**
     * Picks the remote-config key by dark theme on each read.
     */
    private val gifUrl: String
        get() {
            return if (DeviceInfo.isDarkTheme) {
                RemoteConfigHelper.getString("overlay_permission_gif_dark")
            } else {
                RemoteConfigHelper.getString("overlay_permission_gif_light")
            }
        }


    /**
     * Returning false keeps the user on this step while the request is shown; once the permission
     * is granted, continue proceeds.
     */
    override fun beforeContinueOnboardingStep(container: OnboardingDialogFragment): Boolean {
        if (!PermissionUtil.isOverlayPermAccepted(PosseApplication.appContext)) {

            PermissionUtil.createPermissionIntent(
                requireActivity(),
                PERMISSION_OVERLAY_REQUEST_CODE
            )
            return false
        }
        return true
    }

    /**
     * Only logs the result code; advancing is left to onResumeOnboardingStep.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PERMISSION_OVERLAY_REQUEST_CODE) {
            AppLog.logInfo("OverlayOnboardingFragment activityresult=$resultCode")
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_onboarding_overlay, container, false)
    }


    override fun onEnterOnboardingStep(container: OnboardingDialogFragment) {
        super.onEnterOnboardingStep(container)
    }

    override fun onExitOnboardingStep(container: OnboardingDialogFragment) {
        super.onExitOnboardingStep(container)
    }

    override fun onInitOnboardingStep() {
        super.onInitOnboardingStep()
        val context = PosseApplication.appContext
        onboarding.continueText = context.getString(R.string.continue_to_permissions)
        // The step is skipped when the permission is already granted or on androidGo devices.
        onboarding.enabled =
            !PermissionUtil.isOverlayPermAccepted(context) && DeviceInfo.androidGo == false
        // The override takes precedence over continueText in getContinueText, so the button shows
        // the allow label.
        onboarding.overrideContinueText = context.getString(R.string.permission_go_allow)
    }

    override fun onResumeOnboardingStep(container: OnboardingDialogFragment) {
        super.onResumeOnboardingStep(container)

        // Advances automatically after the user returns having granted the permission.
        if (PermissionUtil.isOverlayPermAccepted(PosseApplication.appContext)) {
            container.advancePage()
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        val gifUrl = gifUrl
        // Placeholders in the remote URL are substituted before Glide loads it into imageView.
        val formattedGifUrl = AppUtils.replaceUrlPlaceholders(gifUrl)

        Glide.with(this)
            .load(formattedGifUrl)
            .into(requireView().findViewById<ImageView>(R.id.imageView))

        val content = requireView().findViewById<TextView>(R.id.textViewDescription)
        // Fills the app name into the right_at_unlock format string.
        content.text =
            getString(R.string.right_at_unlock, getString(R.string.app_name).toString())
    }
}
