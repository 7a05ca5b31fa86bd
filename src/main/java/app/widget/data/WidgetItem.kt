/*
 * Marks serializable widget entries, each carrying a string key.
 */
package app.widget.data

import java.io.Serializable

interface WidgetItem : Serializable {
    val key: String
}
