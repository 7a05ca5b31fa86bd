/*
 * Volley request that exchanges XML documents. A DOM Document given to the constructor is
 * serialized to text and handed to XmlRequest. Each response body is decoded and parsed back into
 * a Document for the listener. Charset and parse failures become a ParseError, which Volley
 * delivers to the error listener.
 */
package com.dallaza.firstapp.utils

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import java.io.StringReader
import java.io.StringWriter
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import org.json.JSONException
import org.w3c.dom.Document
import org.xml.sax.InputSource
import org.xml.sax.SAXException

/**
 * A null document passes null on to XmlRequest in place of serialized text; a non-null one goes
 * through a default Transformer, which copies the tree unchanged into the StringWriter.
 */
class XmlDocumentRequest(method: Int, url: String?, document: Document?,
                         listener: Response.Listener<Document>?, errorListener: Response.ErrorListener?) :
        XmlRequest<Document>(method, url, document?.let { StringWriter().also { w -> TransformerFactory.newInstance().newTransformer().transform(DOMSource(it), StreamResult(w)) }.toString() }, listener, errorListener) {

    // Builds a new default-configured DocumentBuilder on each call and parses the whole string in
    // memory.
    private fun parseXml(doc: String): Document {
        val builder = DocumentBuilderFactory
                .newInstance()
                .newDocumentBuilder()
        // Never resolve external entities from the response
        builder.setEntityResolver { _, _ -> InputSource(StringReader("")) }
        return builder.parse(InputSource(StringReader(doc)))
    }


    override fun parseNetworkResponse(response: NetworkResponse): Response<Document> {
        return try {
            // The body is decoded with the charset from the response headers, or UTF-8 when none
            // is given, and the parser reads that text as it is.
            val document = parseXml(String(response.data,
                Charset.forName(HttpHeaderParser.parseCharset(response.headers, "utf-8"))))
            // Cache headers are taken from the response so that Volley can cache the parsed result
            // under its HTTP caching rules.
            Response.success(document, HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: UnsupportedEncodingException) {
            Response.error(ParseError(e))
        } catch (je: JSONException) {
            Response.error(ParseError(je))
        } catch (e: SAXException) {
            Response.error(ParseError(e))
        } catch (e: IllegalArgumentException) {
            // An unknown or illegal charset name in the headers
            Response.error(ParseError(e))
        }
    }
}
