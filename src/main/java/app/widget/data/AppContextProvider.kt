package app.widget.data

import com.dallaza.firstapp.PosseApplication
import o2.g_2
import p2.n_2

// Creates the request queue for the application context.
class AppContextProvider : () -> g_2 {
    /**
     * Built from the application context rather than any shorter-lived context.
     */
    override fun invoke(): g_2 = n_2.a(PosseApplication.appContext)
}
