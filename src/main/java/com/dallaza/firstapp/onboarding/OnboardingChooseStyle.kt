/*
 * Onboarding step that lets the user pick a light, dark or follow-system theme. On view creation
 * it reads the saved mode from the "DarkTheme" store and highlights the matching button. Each
 * button click sets AppCompat's default night mode, saves the mode again through the same
 * highlight helpers and logs an analytics event. When the step is initialized it also sets the
 * host's continue text and title style.
 */
package com.dallaza.firstapp.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import com.google.android.material.button.MaterialButton
import com.dallaza.firstapp.PosseApplication
import com.dallaza.firstapp.R
import app.support.DeviceInfo
import app.support.EventTracker
import app.support.PreferenceEditor
import app.support.PreferenceStore

class OnboardingChooseStyle : OnboardingFragment() {
    /**
     * Holds the chosen night mode under "dark_theme". darkThemePref reads it, and only
     * setDarkThemePref writes it.
     */
    private val preferences: PreferenceStore = PreferenceStore("DarkTheme")

    private val defaultTheme = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM

    /**
     * Falls back to follow-system when no value is stored.
     */
    private val darkThemePref: Int
        get() = preferences["dark_theme"] as Int? ?: defaultTheme

    // The build flavor is fixed at compile time
    private val titleStyle: OnboardingTitleStyle
        get() = when ("partner") {
            "firstly", "carrier" -> OnboardingTitleStyle.LIGHT
            else -> OnboardingTitleStyle.DARK
        }

    private fun setDarkThemePref(value: Int) {
        val editor = PreferenceEditor(preferences)
        editor["dark_theme"] = value
        editor.save()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_onboarding_choose_style, container, false)
    }

    /**
     * Sets this step's continue text and title style on the onboarding host. titleStyle evaluates
     * to DARK, because the literal "partner" matches neither listed value.
     */
    override fun onInitOnboardingStep() {
        val context = PosseApplication.getContext()
        onboarding.continueText = context.getString(R.string.continue_to_theme)
        onboarding.titleStyle = titleStyle
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each highlight helper also saves its mode, so this step rewrites the stored value. With
        // nothing stored, the follow-system default reaches setSystemStyle and is saved. Any other
        // stored value that is not listed here is replaced by follow-system.
        when (darkThemePref) {
            AppCompatDelegate.MODE_NIGHT_NO -> setLightStyle()
            AppCompatDelegate.MODE_NIGHT_YES -> setDarkStyle()
            else -> setSystemStyle()
        }
        // Listeners are bound only here, after the view exists, because the handlers call
        // requireView through the highlight helpers.
        requireView().findViewById<MaterialButton>(R.id.light_style).setOnClickListener(::onLightStyleClicked)
        requireView().findViewById<MaterialButton>(R.id.system_style).setOnClickListener(::onSystemStyleClicked)
        requireView().findViewById<MaterialButton>(R.id.dark_style).setOnClickListener(::onDarkStyleClicked)
    }

    /**
     * Applies follow-system app-wide, then updates the buttons and storage. The logged event name
     * depends on what DeviceInfo.isDarkTheme returns at that moment.
     */
    fun onSystemStyleClicked(view: View) {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        setSystemStyle()
        // The event records whether DeviceInfo.isDarkTheme reports dark or light when system
        // mode is picked.
        EventTracker.logEvent(
            if (DeviceInfo.isDarkTheme) "system_dark" else "system_light"
        )
    }

    /**
     * Follows the same order as the other handlers: apply the mode, then highlight and save, then
     * log.
     */
    fun onLightStyleClicked(view: View) {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        setLightStyle()
        EventTracker.logEvent("user_light")
    }

    fun onDarkStyleClicked(view: View) {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        setDarkStyle()
        EventTracker.logEvent("user_dark")
    }

    /**
     * Stores follow-system, then marks the system button active and the light and dark buttons
     * inactive, in both icon tint and text appearance. The three helpers differ only in which
     * button is active and which mode is saved.
     */
    private fun setSystemStyle() {
        setDarkThemePref(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        requireView().findViewById<MaterialButton>(R.id.light_style)
            .setIconTintResource(R.color.material_button_inactive_icon_color)
        requireView().findViewById<MaterialButton>(R.id.dark_style)
            .setIconTintResource(R.color.material_button_inactive_icon_color)
        requireView().findViewById<MaterialButton>(R.id.system_style)
            .setIconTintResource(R.color.material_button_active_icon_color)
        // text appearances
        requireView().findViewById<MaterialButton>(R.id.light_style)
            .setTextAppearance(R.style.OboardingChooseThemeIconTextInactive)
        requireView().findViewById<MaterialButton>(R.id.dark_style)
            .setTextAppearance(R.style.OboardingChooseThemeIconTextInactive)
        requireView().findViewById<MaterialButton>(R.id.system_style)
            .setTextAppearance(R.style.OboardingChooseThemeIconTextActive)
    }

    /**
     * Stores MODE_NIGHT_NO and makes only the light button active.
     */
    private fun setLightStyle() {
        setDarkThemePref(AppCompatDelegate.MODE_NIGHT_NO)
        requireView().findViewById<MaterialButton>(R.id.light_style)
            .setIconTintResource(R.color.material_button_active_icon_color)
        requireView().findViewById<MaterialButton>(R.id.dark_style)
            .setIconTintResource(R.color.material_button_inactive_icon_color)
        requireView().findViewById<MaterialButton>(R.id.system_style)
            .setIconTintResource(R.color.material_button_inactive_icon_color)
        // text appearances
        requireView().findViewById<MaterialButton>(R.id.light_style)
            .setTextAppearance(R.style.OboardingChooseThemeIconTextActive)
        requireView().findViewById<MaterialButton>(R.id.dark_style)
            .setTextAppearance(R.style.OboardingChooseThemeIconTextInactive)
        requireView().findViewById<MaterialButton>(R.id.system_style)
            .setTextAppearance(R.style.OboardingChooseThemeIconTextInactive)
    }

    /**
     * Stores MODE_NIGHT_YES and makes only the dark button active.
     */
    private fun setDarkStyle() {
        setDarkThemePref(AppCompatDelegate.MODE_NIGHT_YES)
        requireView().findViewById<MaterialButton>(R.id.light_style)
            .setIconTintResource(R.color.material_button_inactive_icon_color)
        requireView().findViewById<MaterialButton>(R.id.dark_style)
            .setIconTintResource(R.color.material_button_active_icon_color)
        requireView().findViewById<MaterialButton>(R.id.system_style)
            .setIconTintResource(R.color.material_button_inactive_icon_color)
        // text appearances
        requireView().findViewById<MaterialButton>(R.id.light_style)
            .setTextAppearance(R.style.OboardingChooseThemeIconTextInactive)
        requireView().findViewById<MaterialButton>(R.id.dark_style)
            .setTextAppearance(R.style.OboardingChooseThemeIconTextActive)
        requireView().findViewById<MaterialButton>(R.id.system_style)
            .setTextAppearance(R.style.OboardingChooseThemeIconTextInactive)
    }
}
