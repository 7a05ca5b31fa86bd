package com.dallaza.firstapp.utils

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import java.io.ByteArrayInputStream
import java.io.StringReader
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import javax.xml.parsers.DocumentBuilderFactory
import org.json.JSONException
import org.w3c.dom.Document
import org.xml.sax.InputSource

class XmlDocumentRequest(method: Int, url: String?, document: Document?,
                         listener: Response.Listener<Document>?, errorListener: Response.ErrorListener?) :
        XmlRequest<Document>(method, url, document?.toString(), listener, errorListener) {

    private fun parseXml(doc: String): Document {
        val builder = DocumentBuilderFactory
                .newInstance()
                .newDocumentBuilder()
        // Never resolve external entities from the response
        builder.setEntityResolver { _, _ -> InputSource(StringReader("")) }
        return builder.parse(ByteArrayInputStream(doc.toByteArray()))
    }


    override fun parseNetworkResponse(response: NetworkResponse): Response<Document> {
        return try {
            // The body is decoded with the charset from the response headers, or UTF-8 when none
            // is given. toByteArray then re-encodes it as UTF-8 for the parser.
            val document = parseXml(String(response.data,
                Charset.forName(HttpHeaderParser.parseCharset(response.headers, "utf-8"))))
            // The cache entry is built from the response's HTTP cache headers.
            Response.success(document, HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: UnsupportedEncodingException) {
            Response.error(ParseError(e))
        } catch (je: JSONException) {
            Response.error(ParseError(je))
        }
    }
}
