/*
 * Holds one promoted app entry for a widget, with every field defaulting to an empty string.
 */
package app.widget.data

internal data class WidgetApp(
    override val key: String = "",
    val name: String = "",
    val description: String = "",
    val categoryName: String = "",
    val campaignId: String = "",
    val rating: String = "",
    val clickUrl: String = "",
    val impressionUrl: String = "",
    val thumbnailUrl: String = ""
) : WidgetItem
