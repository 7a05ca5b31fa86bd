/*
 * Holds one article entry for a widget; the no-argument constructor fills every field with an
 * empty string.
 */
package app.widget.data

internal data class WidgetArticle(
    override val key: String,
    val source: String,
    val sourceLogoUrl: String,
    val sourceLogoDarkUrl: String,
    val title: String,
    val imageUrl: String,
    val thumbnailUrl: String,
    val linkUrl: String,
    val mediaType: String,
    val navbar: String,
    val action: String,
    val actionDesc: String
) : WidgetItem {
    constructor() : this("", "", "", "", "", "", "", "", "", "", "", "")

    /**
     * True when either action field holds non-whitespace text.
     */
    val hasAction: Boolean
        get() = !action.isBlank() || !actionDesc.isBlank()
}
