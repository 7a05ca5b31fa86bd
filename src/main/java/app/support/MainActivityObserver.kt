/*
 * Observer for MainActivity whose kind selects its job: kind 0 opens a requested path in the tabs,
 * and any other kind opens the overlay permission setting. Both branches reset their LiveData
 * after acting, so a request is not handled twice.
 */
package app.support

import androidx.lifecycle.Observer
import com.dallaza.firstapp.MainActivity
import com.dallaza.firstapp.permissions.PermissionUtil

class MainActivityObserver(private val activity: MainActivity, private val kind: Int) :
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val path = value as List<String>
                // An empty list means nothing is pending, which is why an empty list is posted
                // back after handling. A path that arrives before tabs are set stays in place.
                if (path.isNotEmpty()) {
                    if (activity.topicsViewModel.tabSet) {
                        activity.handlePathSegments(path)
                        activity.topicsViewModel.pathRequested.postValue(emptyList())
                    }
                }
            }
            else -> {
                if (true == value) {
                    PermissionUtil.createPermissionIntent(activity)
                    activity.overlayPermissionViewModel.showOverlayPermissionSetting.postValue(false)
                }
            }
        }
    }
}
