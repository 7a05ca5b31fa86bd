package optin

import com.dallaza.firstapp.MainActivity

/**
 * The consent page's "dismiss": the app closes without the terms accepted; the consent dialog
 * records the refusal as it stops.
 */
class OptinDismissRunnable(private val activity: MainActivity) : Runnable {
    override fun run() {
        activity.finish()
    }
}
