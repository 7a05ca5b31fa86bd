package com.dallaza.firstapp.views

/**
 * Which parts of the main screen's chrome a content view wants shown.
 */
interface Visibility {
    fun isHeaderVisible(): Boolean
    fun isSettingsIconVisible(): Boolean
    fun isSettingsHeaderVisible(): Boolean
    fun isBottomNavVisible(): Boolean
}
