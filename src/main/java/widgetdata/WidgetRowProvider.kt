package widgetdata

import app.widget.data.WidgetApp
import app.widget.data.WidgetItem
import app.widget.data.WidgetStore

/**
 * The rows of the list widget: one article a row, or the apps a row at a time.
 */
internal object WidgetRowProvider {
    val currentCategoryIndex: Int get() = WidgetStore.selectedIndex

    fun loadRows(): List<List<WidgetItem>> {
        val items = WidgetStore.contentItems()
        return if (items.firstOrNull() is WidgetApp) items.chunked(WidgetStore.columns) else items.map { listOf(it) }
    }
}
