package app.widget.data

import com.dallaza.firstapp.PosseApplication
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

// Creates the request queue for the application context.
class AppContextProvider : () -> RequestQueue {
    /**
     * Built from the application context rather than any shorter-lived context.
     */
    override fun invoke(): RequestQueue = Volley.newRequestQueue(PosseApplication.appContext)
}
