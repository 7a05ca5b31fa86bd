package app.widget.ui

import android.graphics.Color
import com.dallaza.firstapp.AppUtils
import com.dallaza.firstapp.R

/**
 * Widget visual theme.
 * Each theme provides explicit colors for text, icons, backgrounds, borders, and subtitles.
 */
enum class WidgetTheme {
    DARK {
        // DARK text is a fixed light gray, and every other DARK color is white.
        override fun textColor(): Int = Color.parseColor("#DBDCDE")
        override fun iconColor(): Int = Color.WHITE
        override fun labelColor(): Int = Color.WHITE
        override fun backgroundColor(): Int = Color.WHITE
        override fun strokeColor(): Int = Color.WHITE
        override fun secondaryIconColor(): Int = Color.WHITE
        override fun subtitleColor(): Int = Color.WHITE
    },
    LIGHT {
        // LIGHT colors are looked up from resources through the default context on every call,
        // while DARK returns constants.
        override fun textColor(): Int = AppUtils.getColorWithDefaultContext(R.color.widget_text_gray)
        override fun iconColor(): Int = AppUtils.getColorWithDefaultContext(R.color.widget_icon_gray)
        override fun labelColor(): Int = AppUtils.getColorWithDefaultContext(R.color.widget_text_gray)
        override fun backgroundColor(): Int = Color.BLACK
        override fun strokeColor(): Int = Color.BLACK
        override fun secondaryIconColor(): Int = AppUtils.getColorWithDefaultContext(R.color.widget_icon_gray)
        override fun subtitleColor(): Int = AppUtils.getColorWithDefaultContext(R.color.widget_text_gray)
    };

    /** Main text color. */
    abstract fun textColor(): Int

    /** Primary icon color. */
    abstract fun iconColor(): Int

    /** Label text color. */
    abstract fun labelColor(): Int

    /** Background fill color. */
    abstract fun backgroundColor(): Int

    /** Border/stroke color. */
    abstract fun strokeColor(): Int

    /** Secondary icon color. */
    abstract fun secondaryIconColor(): Int

    /** Subtitle text color. */
    abstract fun subtitleColor(): Int
}
