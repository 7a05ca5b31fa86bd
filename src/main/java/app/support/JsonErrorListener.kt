/*
 * Volley error callback that logs the failure and still shows the notification, using the
 * notification_title and notification_body held in data; both keys must be present or invoke
 * throws.
 */
package app.support

import android.content.Intent
import com.android.volley.VolleyError

class JsonErrorListener (
    private val notificationId: Int,
    private val data: MutableMap<String,String>,
    private val intent: Intent
) : (VolleyError) -> Unit {
    override fun invoke(error: VolleyError) {
        val errorMessage = "Failed retrieving JSON: ${error.message} ${error.networkResponse?.statusCode}"
        logInfoMasked(errorMessage)
        NotificationHelper.notify(
            notificationId,
            data["notification_title"]!!,
            data["notification_body"]!!,
            intent
        )
    }
}
