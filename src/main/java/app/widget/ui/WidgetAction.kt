/*
 * Names the widget's moves between categories, articles and groups.
 */
package app.widget.ui

enum class WidgetAction {
    NEXT_CATEGORY,
    GOTO_CATEGORY,
    NEXT_ARTICLE,
    PREV_ARTICLE,
    NEXT_GROUP,
    PREV_GROUP,
}
