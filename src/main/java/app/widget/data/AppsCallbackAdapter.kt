package app.widget.data

import org.json.JSONObject

/**
 * Forwards the JSON result to [callback] and ignores the error argument.
 */
class AppsCallbackAdapter(
    val callback: (JSONObject?) -> Unit
) : (JSONObject?, Exception?) -> Unit {
    /**
     * The exception is discarded; callback sees only the possibly null result.
     */
    override fun invoke(response: JSONObject?, error: Exception?) {
        callback(response)
    }
}
