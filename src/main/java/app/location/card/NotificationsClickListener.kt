package app.location.card

import android.content.Context
import android.view.View
import com.dallaza.firstapp.fragment.settings.locationPage.SettingsLocationFragment

/**
 * The location page's status row: opens this app's system settings, where location is granted.
 */
class NotificationsClickListener(private val context: Context, private val fragment: SettingsLocationFragment) :
    View.OnClickListener {
    override fun onClick(view: View) {
        fragment.openAppSettings()
    }
}
