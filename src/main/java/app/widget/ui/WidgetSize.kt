package app.widget.ui

import com.dallaza.firstapp.R

/**
 * Widget size variant. SMALL, MEDIUM, LIST_VIEW.
 * Each size maps to a specific layout resource, column span,
 * grid span, and text size.
 */
enum class WidgetSize {
    SMALL {
        override fun layoutResId(): Int = R.layout.widget_layout_small
        override fun gridSpan(): Int = 1
        override fun columnSpan(): Int = 1
        // SMALL is the only size with 12f text; the other two use 14f.
        override fun textSize(): Float = 12f
    },
    MEDIUM {
        override fun layoutResId(): Int = R.layout.widget_layout_medium
        override fun gridSpan(): Int = 2
        override fun columnSpan(): Int = 2
        override fun textSize(): Float = 14f
    },
    LIST_VIEW {
        override fun layoutResId(): Int = R.layout.widget_layout_full
        // LIST_VIEW spans three grid cells but only two columns; in the other sizes both spans are
        // equal.
        override fun gridSpan(): Int = 3
        override fun columnSpan(): Int = 2
        override fun textSize(): Float = 14f
    };

    /** Layout resource for this size. */
    abstract fun layoutResId(): Int

    /** Grid span (1=small, 2=medium, 3=list view). */
    abstract fun gridSpan(): Int

    /** Column span. */
    abstract fun columnSpan(): Int

    /** Text size. */
    abstract fun textSize(): Float
}
