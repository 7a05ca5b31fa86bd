/*
 * A single click listener that routes a click either to one of several screens or to a plain
 * lambda. Each public constructor tags its target with a fixed kind number, and onClick casts the
 * stored handler back according to that number, so a kind and its target type must always be
 * changed together. Kinds 0 to 5 map to specific screens, and kind 6 is set only by the lambda
 * constructor and is handled by the else branch.
 */
package app.support

import android.content.Intent
import android.view.View
import app.tasks.SendTask
import com.dallaza.firstapp.ManageSpaceActivity
import com.dallaza.firstapp.enums.FragmentType
import com.dallaza.firstapp.fragment.TosDialogFragment
import com.dallaza.firstapp.fragment.settings.SecretPageFragment
import com.dallaza.firstapp.fragment.settings.schedulePage.SettingsScheduleFragment
import com.dallaza.firstapp.onboarding.OnboardingChooseStyle
import com.dallaza.firstapp.onboarding.OnboardingDialogFragment

/**
 * The primary constructor is private, so kind and handler can only be paired through the typed
 * constructors below.
 */
class ClickHandler private constructor(
    private val kind: Int,
    private val handler: Any
):                                   View.OnClickListener {

    // Dispatches to the target this listener was built for, selected by [kind]
    override fun onClick(v: View) {
        when (kind) {
            0             -> (handler as ManageSpaceActivity).finish()
            1             -> (handler as TosDialogFragment).onRemindLaterClick(v)
            2             -> (handler as SecretPageFragment).let {
                // The send work runs on its own thread, so the click returns at once and the event
                // is logged and the page dismissed without waiting for it.
                Thread(SendTask).start()
                EventTracker.logNavigation("secret_page", "#send",    "category",                      "#settings")
                it.dismiss()
            }
            3             -> (handler as SettingsScheduleFragment).let {
                // Opens the system notification settings for this app. The package name goes under
                // two extra keys and the uid under a third, so the screen can find the app
                // whichever key it reads.
                val intent = Intent().apply {
                    action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    putExtra("app_package", it.requireContext().packageName)
                    putExtra("app_uid", it.requireContext().applicationInfo.uid)
                    putExtra("android.provider.extra.APP_PACKAGE", it.requireContext().packageName)
                }
                it.requireContext().startActivity(intent)
                EventTracker.logNavigation("category", "#${FragmentType.SETTINGS.name.lowercase()}",
                                    "delivery_settings", "#open_app_notification_settings")
            }
            4             -> (handler as OnboardingChooseStyle).onDarkStyleClicked(v)
            5             -> (handler as OnboardingDialogFragment).advancePage()
            else          -> (handler as ((View) -> Unit))(v)
        }
    }

                       constructor(handler: (View) -> Unit):     this(6, handler)
                       constructor(activity: ManageSpaceActivity): this(0, activity)
                       constructor(fragment: TosDialogFragment): this(1, fragment)
                       constructor(fragment: SecretPageFragment):this(2, fragment)
                       constructor(f: SettingsScheduleFragment): this(3, f)
                       constructor(f: OnboardingChooseStyle):    this(4, f)
                       constructor(f: OnboardingDialogFragment): this(5, f)
}
