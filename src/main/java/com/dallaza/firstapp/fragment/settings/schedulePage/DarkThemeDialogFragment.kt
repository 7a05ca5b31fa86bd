/*
 * Shows a dialog with radio buttons for light, dark and system default theme. It preselects the
 * button matching the integer stored under "dark_theme" in the "DarkTheme" preference store.
 * saveDarkTheme applies a chosen mode, persists it under that key, logs an event and pushes the
 * new label into SettingsScheduleFragment's companion viewModel, whose darkThemeText that screen
 * observes. Save and cancel clicks are handed to ActionClickListener and SettingsClickListener,
 * each given this fragment.
 */
package com.dallaza.firstapp.fragment.settings.schedulePage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import app.support.ActionClickListener
import app.support.AppLog
import app.support.EventTracker
import app.support.PreferenceEditor
import app.support.PreferenceStore
import app.support.SettingsClickListener
import com.dallaza.firstapp.AppUtils
import com.dallaza.firstapp.R
import androidx.fragment.app.DialogFragment

class DarkThemeDialogFragment : DialogFragment() {

    private val preferences = PreferenceStore("DarkTheme")

    /**
     * Fallback when nothing is stored; -1 matches neither MODE_NIGHT_NO nor MODE_NIGHT_YES, so the
     * system default button gets checked.
     */
    private val defaultTheme = -1

    /**
     * Applies the mode app-wide first, then writes the same value to the key that onViewCreated
     * here and in SettingsScheduleFragment read back.
     */
    fun saveDarkTheme(value: Int, eventName: String, textRes: Int) {
        AppCompatDelegate.setDefaultNightMode(value)
        val editor = PreferenceEditor(preferences)
        editor.putValue("dark_theme", value)
        editor.save()
        EventTracker.logEvent(eventName)
        SettingsScheduleFragment.viewModel.darkThemeText.setValue(AppUtils.getFormattedString(textRes))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dark_theme_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLog.logDebug("Dark theme dialog box open")
        when((preferences.getValue("dark_theme") as Int?) ?: defaultTheme){
            AppCompatDelegate.MODE_NIGHT_NO -> {
                requireView().findViewById<RadioButton>(R.id.light_mode).isChecked = true
            }
            AppCompatDelegate.MODE_NIGHT_YES -> {
                requireView().findViewById<RadioButton>(R.id.dark_mode).isChecked = true
            }
            else -> {
                requireView().findViewById<RadioButton>(R.id.system_default).isChecked = true
            }
        }
        requireView().findViewById<TextView>(R.id.save).setOnClickListener(ActionClickListener(this))
        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener(SettingsClickListener(this))
    }
    companion object {
        const val defaultMode = 0
    }
}
