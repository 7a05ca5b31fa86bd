package app.widget.data

import widgetdata.WidgetNavigation

/**
 * The tab names a toggle goes from and to, and the key of the item on show.
 */
internal object WidgetTabs {
    val defaultValue: String get() = "${WidgetStore.selectedIndex}:${WidgetNavigation.position}"

    fun fromTab(): String = WidgetRepository.data.getCategory(WidgetNavigation.previousCategoryIndex)?.name.orEmpty()

    fun toTab(): String = WidgetRepository.data.getCategory(WidgetNavigation.categoryIndex)?.name.orEmpty()
}
