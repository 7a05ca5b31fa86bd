package com.dallaza.firstapp.fragment.settings

import android.view.KeyEvent
import android.view.View
import app.support.ActionClickListener
import com.dallaza.firstapp.MainActivity

/**
 * Back on the settings page returns to the content of the last tab.
 */
object SettingsKeyListener : View.OnKeyListener {
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        val activity = view.context as? MainActivity ?: return false
        if (keyCode != KeyEvent.KEYCODE_BACK) return false
        if (event.action == KeyEvent.ACTION_UP) ActionClickListener(activity).onClick(view)
        return true
    }
}
