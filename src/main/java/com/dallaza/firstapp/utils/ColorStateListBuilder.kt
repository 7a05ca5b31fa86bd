/*
 * Collects state-set-to-color pairs in an insertion-ordered map and turns them into an Android
 * ColorStateList when build is called. Callers add entries through setColorState and
 * setDefaultColor first, then call build. ColorStateList returns the color of the first state set
 * that matches, so the empty default set should be added after the more specific ones.
 */
package com.dallaza.firstapp.utils

import android.content.res.ColorStateList
import android.graphics.Color
import app.support.AppLog

/**
 * Use this to build a ColorStateList in a reasonable way from a set of state specifications and colors.
 * Null color values are ignored when set, as are transparent ones for state specifications.
 */
class ColorStateListBuilder {
    companion object {
        val TAG = "[COLOR_STATE_BUILDER]"

        /**
         * An empty state set matches every view state, so it works as the fallback entry.
         */
        val STATE_DEFAULT = IntArray(0)
        val STATE_ENABLED = intArrayOf(android.R.attr.state_enabled)
        /**
         * A negated attribute id means the state must be absent.
         */
        val STATE_DISABLED = intArrayOf(-android.R.attr.state_enabled)
        val STATE_CHECKED = intArrayOf(android.R.attr.state_checked)
        val STATE_UNCHECKED = intArrayOf(-android.R.attr.state_checked)
        val STATE_ACTIVE = intArrayOf(android.R.attr.state_active)
        val STATE_INACTIVE = intArrayOf(-android.R.attr.state_active)
        val STATE_PRESSED = intArrayOf(android.R.attr.state_pressed)
        val STATE_FOCUSED = intArrayOf(android.R.attr.state_focused)
    }

    /**
     * IntArray keys compare by identity, so reusing a shared constant replaces its color, while a
     * new array with equal contents adds a second entry.
     */
    val spec = mutableMapOf<IntArray, Int>()

    fun build(): ColorStateList {
        // Keys and values iterate in the same insertion order, so index i of each array describes
        // one pair.
        val colorState = ColorStateList(spec.keys.toTypedArray(), spec.values.toIntArray())
        AppLog.logDebug("$TAG build: $colorState")
        return colorState
    }

    fun setColorState(stateSet: IntArray, color: Int? = null) {
        // Transparent is skipped here, but setDefaultColor accepts it.
        if (color == null || color == Color.TRANSPARENT) {
            return
        }

        AppLog.logDebug("$TAG set color state: stateSet=${stateSet.contentToString()}, color=$color")
        spec[stateSet] = color
    }

    fun setDefaultColor(color: Int? = null) {
        if (color == null) {
            return
        }

        AppLog.logDebug("$TAG set default color: $color")
        spec[STATE_DEFAULT] = color
    }
}
