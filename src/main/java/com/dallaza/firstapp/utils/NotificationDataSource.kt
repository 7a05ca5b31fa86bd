/*
 * Downloads a notification's picture through one lazily built Volley request queue tied to the
 * application context. The decoded bitmap goes to onLoaded and a failure goes to onError.
 */
package com.dallaza.firstapp.utils

import android.graphics.Bitmap
import android.widget.ImageView
import app.dispatch.CallbackDispatcher
import app.network.SwitchCallback
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageRequest
import com.android.volley.toolbox.Volley
import com.dallaza.firstapp.PosseApplication

/**
 * Fetches a notification's picture.
 */
object NotificationDataSource {
    /**
     * Built on the first call to requestImageUrl and shared by every later request.
     */
    private val queue by lazy { Volley.newRequestQueue(PosseApplication.appContext) }

    fun requestImageUrl(url: String, onLoaded: (Bitmap) -> Unit, onError: (VolleyError) -> Unit) {
        @Suppress("UNCHECKED_CAST")
        val listener = CallbackDispatcher(onLoaded) as Response.Listener<Bitmap>
        // A max width and height of 0 tell Volley not to scale the decoded image, so CENTER_INSIDE
        // has nothing to fit against.
        queue.add(ImageRequest(url, listener, 0, 0, ImageView.ScaleType.CENTER_INSIDE,
            Bitmap.Config.ARGB_8888, SwitchCallback(onError)))
    }

    /**
     * Passes the bitmap straight to onLoaded, with no checks.
     */
    @JvmStatic
    fun onBitmapLoaded(onLoaded: (Bitmap) -> Unit, bitmap: Bitmap) = onLoaded(bitmap)

    @JvmStatic
    fun handleError(onError: (VolleyError) -> Unit, error: VolleyError) = onError(error)
}
