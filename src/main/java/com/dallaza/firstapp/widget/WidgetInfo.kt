/*
 * Holds one app widget's size bounds, read from AppWidgetManager options, and derives its
 * effective width and height, its size class and its theme. Width and height are picked from the
 * min and max bounds according to the current orientation. The size class compares height against
 * thresholds scaled by the user's font scale, and the theme follows from the size. Every derived
 * value is recomputed on each read from the application's current configuration.
 */
package com.dallaza.firstapp.widget

import android.appwidget.AppWidgetManager
import android.content.res.Configuration
import android.os.Bundle
import app.support.AppLog
import app.widget.ui.WidgetSize
import app.widget.ui.WidgetTheme
import com.dallaza.firstapp.PosseApplication
import java.io.Serializable
import kotlin.math.roundToInt

data class WidgetInfo(
    val id: Int,
    val minWidth: Int,
    val minHeight: Int,
    val maxWidth: Int,
    val maxHeight: Int,
) : Serializable {

    /**
     * A missing option key reads as 0 from the Bundle.
     */
    constructor(
        widgetId: Int, widgetOptions: Bundle,
    ) : this(
        widgetId,
        widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH),
        widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT),
        widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH),
        widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
    ) {
        AppLog.logDebug(
            "[WIDGET] info: width=$width; height=$height; minWidth=$minWidth; minHeight=$minHeight; maxWidth=$maxWidth; maxHeight=$maxHeight"
        )
    }

    constructor(widgetId: Int) : this(
        widgetId,
        AppWidgetManager.getInstance(PosseApplication.applicationContext()).getAppWidgetOptions(widgetId)
    )

    /**
     * For example, width 300, columnWidth 80, spacing 5 and margin 10 give (300-10)/(80+10) = 3
     * columns, using integer division.
     */
    fun computeColumns(columnWidth: Int, spacing: Int = 0, margin: Int = 0) =
        (width - margin) / (columnWidth + 2 * spacing)

    /**
     * The height is multiplied by scaledDensity/density, which is the font scale, so a threshold
     * of 160 at font scale 1.3 becomes 208. Scaling is skipped when density is 0 or when the two
     * densities match.
     */
    private fun computeDisplayScale(height: Int): Int {
        var scaledHeight = height
        val metrics = PosseApplication.applicationContext().resources.displayMetrics
        if (metrics.density > 0 && metrics.density.compareTo(metrics.scaledDensity) != 0) {
            scaledHeight = (scaledHeight.toFloat() * metrics.scaledDensity / metrics.density).roundToInt()
        }
        return scaledHeight
    }

    /**
     * Without font scaling, a height of 150 gives SMALL, 200 gives MEDIUM, and 243 or more gives
     * LIST_VIEW.
     */
    private fun computeSize(): WidgetSize {
        return when {
            height < computeDisplayScale(minHeightMedium) -> WidgetSize.SMALL
            height < computeDisplayScale(minHeightFull) -> WidgetSize.MEDIUM
            else -> WidgetSize.LIST_VIEW
        }
    }

    /**
     * In landscape the widget uses its min height and max width, and in portrait its max height
     * and min width.
     */
    val height: Int get() = if (isLandscape) minHeight else maxHeight

    private val isLandscape: Boolean get() = orientation == Configuration.ORIENTATION_LANDSCAPE

    val mode: WidgetTheme
        get() = when (size) {
            WidgetSize.LIST_VIEW -> WidgetTheme.LIGHT
            else -> WidgetTheme.DARK
        }

    val orientation: Int
        get() = PosseApplication.applicationContext().resources.configuration.orientation

    val size: WidgetSize get() = computeSize()

    val width: Int get() = if (isLandscape) maxWidth else minWidth

    /**
     * Height thresholds for MEDIUM and LIST_VIEW before font scaling is applied.
     */
    companion object {
        private const val minHeightFull = 243
        private const val minHeightMedium = 160
    }
}
