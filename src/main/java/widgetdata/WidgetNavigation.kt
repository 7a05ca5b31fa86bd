package widgetdata

import android.content.Context
import app.widget.data.WidgetRepository
import app.widget.data.WidgetStore
import com.dallaza.firstapp.PosseApplication
import com.dallaza.firstapp.resolveIndex

/**
 * Where the widgets stand: the selected category, the one before it, and the position shown in
 * each category. Moves wrap around at either end.
 */
object WidgetNavigation {
    private val prefs get() = PosseApplication.appContext.getSharedPreferences("widgetNavigation", Context.MODE_PRIVATE)

    var categoryIndex: Int = prefs.getInt("categoryIndex", 0)
    var previousCategoryIndex: Int = prefs.getInt("previousCategoryIndex", 0)

    /** The first item shown in the selected category. */
    var position: Int
        get() = prefs.getInt("position$categoryIndex", 0)
        private set(value) = prefs.edit().putInt("position$categoryIndex", value).apply()

    fun save() {
        prefs.edit().putInt("categoryIndex", categoryIndex).putInt("previousCategoryIndex", previousCategoryIndex).apply()
    }

    private val itemCount get() = WidgetRepository.data.getCategory(categoryIndex)?.itemCount ?: 0

    fun moveArticle(delta: Int) {
        position = resolveIndex(position + delta, itemCount, true).coerceAtLeast(0)
    }

    /** Moves a whole group of apps, as many as one row shows. */
    fun moveGroup(delta: Int) {
        val columns = WidgetStore.columns
        val groups = (itemCount + columns - 1) / columns
        position = resolveIndex(position / columns + delta, groups, true).coerceAtLeast(0) * columns
    }
}
