package app.widget.data

import app.support.ElapsedTimer
import app.support.logError
import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * A failed request: stops [timer] and hands [listener] no result and the error.
 */
internal class ErrorHandler<T>(
    private val timer: ElapsedTimer,
    private val listener: (T?, Exception?) -> Unit,
    val kind: Int = 1
) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        timer.stop()
        logError("${timer.label} failed: ${error.message}", error)
        listener(null, error)
    }
}
