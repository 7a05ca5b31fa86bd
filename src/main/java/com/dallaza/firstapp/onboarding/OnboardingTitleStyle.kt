/*
 * Title color styles for onboarding; each entry builds a ColorStateList that uses the inactive
 * color when disabled and its own color otherwise.
 */
package com.dallaza.firstapp.onboarding

import android.content.Context
import android.content.res.ColorStateList
import com.dallaza.firstapp.AppUtils
import com.dallaza.firstapp.R
import com.dallaza.firstapp.utils.ColorStateListBuilder

enum class OnboardingTitleStyle(val colorRes: Int) {
    DEFAULT(R.color.text_active_color),
    LIGHT(R.color.text_active_color),
    DARK(android.R.color.white);

    /**
     * Unset until initStyles runs; reading it earlier throws.
     */
    lateinit var colorStateList: ColorStateList
        private set

    private fun initStyles(context: Context) {
        val disableColor = AppUtils.getColor(R.color.image_button_inactive_color, context)
        val color = AppUtils.getColor(
            colorRes,
            when (this) {
                // LIGHT resolves its color with the application context rather than the given one.
                LIGHT -> context.applicationContext
                else -> context
            }
        )
        colorStateList = ColorStateListBuilder().apply {
            setColorState(ColorStateListBuilder.STATE_DISABLED, disableColor)
            setDefaultColor(color)
        }.build()
    }

    companion object {
        /**
         * Must run before any colorStateList is read; it initializes every entry.
         */
        fun initStyles(context: Context) {
            OnboardingTitleStyle.values().forEach { it.initStyles(context) }
        }
    }
}
