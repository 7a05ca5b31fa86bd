package com.dallaza.firstapp.enums

/**
 * What the main screen shows in place of its content: a topic tab (named by its tag), the
 * settings, or a URL the user picked.
 */
class FragmentType(val name: String, val tag: String) {
    companion object {
        val SETTINGS = FragmentType("SETTINGS", "settings")
        val USER_SELECTED_URL = FragmentType("USER_SELECTED_URL", "user_selected_url")
    }
}
