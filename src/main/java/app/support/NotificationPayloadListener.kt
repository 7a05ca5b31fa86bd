/*
 * Volley success callback that turns a JSON response into a notification. It prefers the
 * response's notification object, fetching a thumbnail when one is named, and falls back to
 * notification_title and notification_body from data when that object is missing or has neither
 * title nor description. Those two keys must exist for the fallback paths, since they are read
 * with !!.
 */
package app.support

import android.content.Intent
import android.graphics.Bitmap
import com.android.volley.VolleyError
import com.dallaza.firstapp.utils.NotificationDataSource
import org.json.JSONObject

class NotificationPayloadListener (
    private val notificationId: Int,
    private val data: MutableMap<String,String>,
    private val intent: Intent
) : (JSONObject) -> Unit {
    override fun invoke(response: JSONObject) {
        val notification = response.optJSONObject("notification")
        if (notification == null) {
            NotificationHelper.notify(
                notificationId,
                data["notification_title"]!!,
                data["notification_body"]!!,
                intent
            )
        } else {
            // optString returns an empty string for absent keys, which the emptiness checks below
            // rely on.
            val title = notification.optString("title")
            val body = notification.optString("description")
            val url = notification.optString("thumbnailUrl")
            if (url.isNotEmpty()) {
                val imageUrl = "https:$url"
                NotificationDataSource.requestImageUrl(imageUrl,
                    { bitmap: Bitmap ->
                        NotificationHelper.notifyWithPicture(
                            notificationId,
                            title,
                            body,
                            intent,
                            bitmap
                        )
                    },
                    { error: VolleyError ->
                        val errorMessage = "Failed retrieving notification image: ${error.message} ${error.networkResponse?.statusCode}"
                        logInfoMasked(errorMessage)
                        // An image failure still posts the response's title and body, just with a
                        // null picture.
                        NotificationHelper.notifyWithPicture(
                            notificationId,
                            title,
                            body,
                            intent,
                            null
                        )
                    })
            } else {
                if (title.isEmpty() && body.isEmpty()) {
                    NotificationHelper.notify(
                        notificationId,
                        data["notification_title"]!!,
                        data["notification_body"]!!,
                        intent
                    )
                } else {
                    // At least one of title or description is non-empty here, so the response text
                    // is used without a picture.
                    NotificationHelper.notifyWithPicture(
                        notificationId,
                        title,
                        body,
                        intent,
                        null
                    )
                }
            }
        }
    }
}
