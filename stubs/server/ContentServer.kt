/*
 * Stand-in for the servers the app fetches content from (the notification JSON of a push message,
 * the widgets' feeds): it serves the files of one folder over HTTP on this machine, on a free port.
 * Runs and tests start it and point the app's URLs at it.
 */
package server

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class ContentServer(private val root: File) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** Where it serves, for example http://localhost:40123 */
    val url: String get() = "http://localhost:${server.address.port}"

    fun start(): ContentServer {
        server.createContext("/") { exchange ->
            val file = File(root, exchange.requestURI.path.removePrefix("/"))
            var body = if (file.isFile && file.canonicalPath.startsWith(root.canonicalPath)) file.readBytes() else null
            // A feed names the server's files by "{server}", as a real feed gives its full URLs.
            if (file.extension in types) body = body?.toString(Charsets.UTF_8)?.replace("{server}", url)?.toByteArray()
            exchange.responseHeaders.add("Content-Type", types[file.extension] ?: "image/png")
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private val types = mapOf("json" to "application/json", "xml" to "application/xml")
}
