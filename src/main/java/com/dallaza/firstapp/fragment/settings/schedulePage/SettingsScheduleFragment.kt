/*
 * Builds the schedule settings screen: six schedule cards, notification permission status, the
 * current dark theme label and the unlock moment switch. Each card is a four-element list
 * (drawable, title, text, remote config list) passed unchanged to ScheduleCardAdapter. The dark
 * theme label is first read from the same "DarkTheme" store and key that DarkThemeDialogFragment
 * writes. Later changes arrive through the companion viewModel's darkThemeText, observed with
 * SwitchCallback. onViewCreated replaces that companion viewModel each time, so the dialog writes
 * into the instance the latest view observes.
 */
package com.dallaza.firstapp.fragment.settings.schedulePage

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.CallbackDispatcher
import app.network.SwitchCallback
import app.schedule.card.ScheduleCardAdapter
import app.support.ActionClickListener
import app.support.ClickHandler
import app.support.EventTracker
import app.support.PreferenceEditor
import app.support.PreferenceStore
import app.support.RemoteConfigHelper
import app.support.SettingsClickListener
import app.support.UnlockSchedule
import com.google.android.material.switchmaterial.SwitchMaterial
import com.dallaza.firstapp.AppUtils
import com.dallaza.firstapp.R
import com.dallaza.firstapp.utils.setSwitchTrackColor
import com.dallaza.firstapp.viewmodels.SettingsFragmentViewModel

class SettingsScheduleFragment : Fragment() {

    private val defaultTheme = -1
    /**
     * Built once per fragment instance, so strings and remote config lists are fetched at
     * construction; list order is card order, morning first and night time last.
     */
    private val scheduleItems = listOf(
        listOf(R.drawable.settings_tank_top_man, AppUtils.getFormattedString(R.string.morning_moments_title), AppUtils.getFormattedString(R.string.morning_moments_text), RemoteConfigHelper.getList("morning_moments")),

        listOf(R.drawable.morning_commute, AppUtils.getFormattedString(R.string.late_morning_title), AppUtils.getFormattedString(R.string.late_morning_text), RemoteConfigHelper.getList("late_morning")),

        listOf(R.drawable.women_w_coffee, AppUtils.getFormattedString(R.string.afternoon_moments_title), AppUtils.getFormattedString(R.string.afternoon_moment_text), RemoteConfigHelper.getList("afternoon")),

        listOf(R.drawable.evening_walk, AppUtils.getFormattedString(R.string.early_evening_title), AppUtils.getFormattedString(R.string.early_evening_text), RemoteConfigHelper.getList("early_evening")),

        listOf(R.drawable.mind_wandering, AppUtils.getFormattedString(R.string.late_evening_title), AppUtils.getFormattedString(R.string.late_evening_text), RemoteConfigHelper.getList("late_evening")),

        listOf(R.drawable.laying_in_bed, AppUtils.getFormattedString(R.string.nighttime_title), AppUtils.getFormattedString(R.string.nighttime_text), RemoteConfigHelper.getList("night_time"))
    )

    /**
     * Reads the system notification permission on each call, so both onViewCreated and every
     * onResume show the current state, e.g. after the user changes it outside the app.
     */
    fun updateNotificationStatus() {
        val context = requireContext()
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            requireView().findViewById<TextView>(R.id.notifications_set).text = AppUtils.getFormattedString(R.string.notifications_set)
            requireView().findViewById<ImageButton>(R.id.notification_status).setImageResource(R.drawable.ic_accepted)
        } else {
            requireView().findViewById<TextView>(R.id.notifications_set).text = AppUtils.getFormattedString(R.string.notifications_not_set)
            requireView().findViewById<ImageButton>(R.id.notification_status).setImageResource(R.drawable.ic_not_accepted)
        }
        // Reassigned on every call, replacing the previous ClickHandler rather than adding
        // another.
        requireView().findViewById<LinearLayout>(R.id.notifications).setOnClickListener(ClickHandler(this))
    }

    /**
     * Sets switch text, subtitle and image together so all three describe the same allowed or
     * blocked state.
     */
    fun updateUnlockMoment(titleRes: Int, textRes: Int, imageRes: Int){
        requireView().findViewById<SwitchMaterial>(R.id.unlock_moment_switch).text = AppUtils.getFormattedString(titleRes)
        requireView().findViewById<TextView>(R.id.select_below).text = AppUtils.getFormattedString(textRes)
        requireView().findViewById<ImageButton>(R.id.unlock_moment_img).setImageResource(imageRes)
    }

    /**
     * Stores the value under "fsd_enabled" in UnlockSchedule's settings store and logs eventName,
     * besides updating the switch.
     */
    fun setUnlockMomentEnabled(value: Boolean, eventName: String){
        requireView().findViewById<SwitchMaterial>(R.id.unlock_moment_switch).isChecked = value
        val editor = PreferenceEditor(UnlockSchedule.instance.settingsStore)
        editor.putValue("fsd_enabled", value)
        editor.save()
        EventTracker.logEvent(eventName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings_schedules, container, false)
    }

    override fun onResume() {
        super.onResume()
        updateNotificationStatus()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment and assigned to the shared companion field that
        // DarkThemeDialogFragment writes to.
        viewModel = ViewModelProvider(this).get(SettingsFragmentViewModel::class.java)
        requireView().findViewById<RecyclerView>(R.id.schedule_card).adapter = ScheduleCardAdapter(
            scheduleItems)
        requireView().findViewById<RecyclerView>(R.id.schedule_card).layoutManager =
            LinearLayoutManager(requireContext())

        updateNotificationStatus()

        val darkThemePrefs = PreferenceStore("DarkTheme")
        // The observer is attached before the initial text below is set, so the stored preference
        // gives the starting label and the view model only supplies later changes.
        viewModel.darkThemeText.observe(viewLifecycleOwner, SwitchCallback(this))
        // Example: stored MODE_NIGHT_YES gives set_to_dark_mode; no stored value becomes -1, falls
        // to else and gives set_to_system_default.
        when((darkThemePrefs.getValue("dark_theme") as Int?) ?: defaultTheme){
            AppCompatDelegate.MODE_NIGHT_NO -> {
                requireView().findViewById<TextView>(R.id.dark_theme_set_to).text = AppUtils.getFormattedString(R.string.set_to_light_mode)
            }
            AppCompatDelegate.MODE_NIGHT_YES -> {
                requireView().findViewById<TextView>(R.id.dark_theme_set_to).text = AppUtils.getFormattedString(R.string.set_to_dark_mode)
            }
            else -> {
                requireView().findViewById<TextView>(R.id.dark_theme_set_to).text = AppUtils.getFormattedString(R.string.set_to_system_default)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.dark_theme).setOnClickListener(ActionClickListener(this))

        viewModel.unlockMomentSwitchActive.observe(viewLifecycleOwner, CallbackDispatcher(this))
        // Track colors come from the schedule_switch_button color and Color.GRAY.
        requireView().findViewById<SwitchMaterial>(R.id.unlock_moment_switch).trackTintList =
            setSwitchTrackColor(AppUtils.getColorWithDefaultContext(R.color.schedule_switch_button), Color.GRAY)
        // Starting state comes from isFsdEnabled; checked shows allowed, select_below and the
        // arrow, unchecked shows blocked, tip_text and the tip icon.
        requireView().findViewById<SwitchMaterial>(R.id.unlock_moment_switch).isChecked = UnlockSchedule.instance.isFsdEnabled
        if(requireView().findViewById<SwitchMaterial>(R.id.unlock_moment_switch).isChecked) {
            updateUnlockMoment(R.string.allowed, R.string.select_below, R.drawable.ic_arrow)
        } else {
            updateUnlockMoment(R.string.blocked, R.string.tip_text, R.drawable.ic_tip)
        }
        // Attached after isChecked is set in code; an OnClickListener fires only on taps, so that
        // setup does not reach SettingsClickListener.
        requireView().findViewById<SwitchMaterial>(R.id.unlock_moment_switch).setOnClickListener(SettingsClickListener(this))
    }
    companion object {
        @JvmField var viewModel = SettingsFragmentViewModel()
    }
}
