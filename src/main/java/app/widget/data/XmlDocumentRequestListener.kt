/*
 * Adapts a document-only callback to a two-argument listener and drops the error.
 */
package app.widget.data

import org.w3c.dom.Document

internal class XmlDocumentRequestListener(
    private val callback: (Document?) -> Unit
) : (Document?, Exception?) -> Unit {
    override fun invoke(
        document: Document?,
        error: Exception?
    ) = callback.invoke(document)
}
