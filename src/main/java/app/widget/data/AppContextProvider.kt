package app.widget.data

import com.dallaza.firstapp.PosseApplication
import com.android.volley.RequestQueue as g_2
import com.android.volley.toolbox.Volley

// Creates the request queue for the application context.
class AppContextProvider : () -> g_2 {
    /**
     * Built from the application context rather than any shorter-lived context.
     */
    override fun invoke(): g_2 = Volley.newRequestQueue(PosseApplication.appContext)
}
