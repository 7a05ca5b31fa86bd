package app.widget.data

import widgetdata.WidgetNavigation

/**
 * The widget data as the widgets show it: the selected category and the items at its position.
 */
internal object WidgetStore {
    /** How many apps one row shows; set by the renderer for the widget it renders. */
    var columns = 1
        private set
    private var filler = WidgetApp()

    val selectedIndex: Int get() = category()?.index ?: WidgetNavigation.categoryIndex

    private fun category() = WidgetRepository.data.getCategory(WidgetNavigation.categoryIndex)

    fun categoryName(): String? = category()?.name

    fun currentItem(): WidgetItem? = contentItems().getOrNull(WidgetNavigation.position)

    fun setColumns(columns: Int, filler: WidgetApp) {
        this.columns = columns.coerceAtLeast(1)
        this.filler = filler
    }

    /** The group of apps at the position, padded with the filler to a full row. */
    fun appItems(): List<WidgetApp> {
        val start = WidgetNavigation.position / columns * columns
        val apps = contentItems().drop(start).take(columns).filterIsInstance<WidgetApp>()
        return apps + List(columns - apps.size) { filler }
    }

    fun contentItems(): List<WidgetItem> = category()?.items.orEmpty()
}
