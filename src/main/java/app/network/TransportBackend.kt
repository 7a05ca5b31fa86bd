package app.network

import com.google.firebase.encoders.DataEncoder
import java.net.URL

/**
 * The event-upload backend: where a batch is posted, how long a response may take, and how the
 * batch is written as JSON.
 */
class TransportBackend(@JvmField val encoder: DataEncoder, @JvmField val readTimeout: Int) {
    class Request(@JvmField val url: URL, @JvmField val body: Any, @JvmField val apiKey: String?)

    class Response(@JvmField val code: Int, @JvmField val redirectUrl: URL?, @JvmField val nextRequestMillis: Long)
}
