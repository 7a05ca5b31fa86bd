package com.dallaza.firstapp.utils

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyLog
import java.io.UnsupportedEncodingException

/**
 * Base volley request that sends an XML request body.
 * The default charset for converting a request string to bytes is utf-8.
 */
abstract class XmlRequest<T>(
    method: Int,
    url: String?,
    /** request body  */
    private val requestBody: String?,
    /** Listener interface for responses  */
    private var listener: Response.Listener<T>?,
    /** Error listener, or null to ignore errors  */
    errorListener: Response.ErrorListener?
) : Request<T>(method, url, errorListener) {
    /**
     * Guards listener, since cancel() and deliverResponse() may run on different threads.
     */
    private val lock = Any()

    override fun cancel() {
        super.cancel()
        // Once cleared, any response delivered after cancellation is dropped.
        synchronized(lock) { listener = null }
    }

    public override fun deliverResponse(response: T) {
        // Deliver the response to the listener.
        val listener: Response.Listener<T>?
        synchronized(lock) { listener = this.listener }
        // The listener is read under the lock but called outside it, so the callback never runs
        // while holding it.
        listener?.onResponse(response)
    }

    override fun getBody(): ByteArray? {
        try {
            // A null body yields null, so no body is sent.
            return requestBody?.toByteArray(charset(PROTOCOL_CHARSET))
        } catch (uee: UnsupportedEncodingException) {
            VolleyLog.wtf(
                "Unsupported Encoding while trying to get the bytes of %s using %s",
                requestBody, PROTOCOL_CHARSET
            )
            return null
        }
    }

    override fun getBodyContentType(): String {
        return PROTOCOL_CONTENT_TYPE
    }

    public abstract override fun parseNetworkResponse(response: NetworkResponse): Response<T>

    companion object {
        // Resolves to "application/xml; charset=utf-8".
        private val PROTOCOL_CONTENT_TYPE =
            String.format("application/xml; charset=%s", PROTOCOL_CHARSET)
        const val PROTOCOL_CHARSET: String = "utf-8"
    }
}
