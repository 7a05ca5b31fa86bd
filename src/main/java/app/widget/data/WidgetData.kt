/*
 * Stores widget content for one language as an ordered list of named categories, each holding
 * article or app items. Categories come from findOrCreateCategory, which gives each new one its
 * list position as its index. Items are filled from JSON by Category.parseItems or copied in from
 * another WidgetData by mergeCategories; both key items as category index, colon, item position.
 * needsRefresh uses item age, remote-config limits and the device language to decide whether a
 * type must be fetched again.
 */
package app.widget.data

import app.support.DeviceInfo
import app.support.RemoteConfigHelper
import com.dallaza.firstapp.AppUtils
import java.io.Serializable
import org.json.JSONObject

internal class WidgetData(val language: String = "") : Serializable {
    val categories: MutableList<Category> = ArrayList()

    val isEmpty: Boolean
        get() = categories.isEmpty()

    val categoryCount: Int
        get() = categories.size

    /**
     * Returns the first category with a matching name and ignores the other arguments in that
     * case, even a different type. Otherwise it appends a new category indexed by the current
     * count, so the third one created gets index 2.
     */
    fun findOrCreateCategory(
        name: String,
        type: WidgetType,
        shortName: String? = null,
        timestamp: Long = System.currentTimeMillis()
    ): Category {
        var category: Category? = null
        val iterator = categories.iterator()
        while (iterator.hasNext()) {
            val candidate = iterator.next()
            if (candidate.name == name) {
                category = candidate
                break
            }
        }
        return category ?: Category(categories.size, name, type, shortName, timestamp).also { categories.add(it) }
    }

    /**
     * Copies every item of the given type from ct into same-named categories here, creating
     * missing categories from ct's header values. Items are rebuilt rather than shared, so their
     * keys are local to this object.
     */
    fun mergeCategories(
        ct: WidgetData,
        type: WidgetType
    ) {
        val iterator = ct.categories.iterator()
        while (iterator.hasNext()) {
            iterator.next().let { category ->
                if (category.type == type) {
                    findOrCreateCategory(category.name, category.type, category.shortName, category.timestamp).let { target ->
                        for (item in category.items) {
                            // The key is computed per item before adding, so a target with index 2
                            // and three items gives keys 2:3, then 2:4.
                            val key = "${target.index}:${target.items.size}"
                            // The cast follows the target's type, which matches the source only
                            // when the name lookup found or made a category of the same type.
                            val copied: WidgetItem = when (target.type) {
                                WidgetType.ARTICLES -> (item as WidgetArticle).let { WidgetArticle(key, it.source, it.sourceLogoUrl, it.sourceLogoDarkUrl, it.title, it.imageUrl, it.thumbnailUrl, it.linkUrl, it.mediaType, it.navbar, it.action, it.actionDesc) }
                                WidgetType.APPS -> (item as WidgetApp).let { WidgetApp(key, it.name, it.description, it.categoryName, it.campaignId, it.rating, it.clickUrl, it.impressionUrl, it.thumbnailUrl) }
                            }
                            target.items.add(copied)
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps the index through AppUtils.resolveIndex and returns AppUtils.getOrNull's result for
     * that position.
     */
    fun getCategory(index: Int): Category? = AppUtils.resolveIndex(index, categories.size, false).let { AppUtils.getOrNull(categories, it) }

    /**
     * True when any category of this type has expired, when no category of this type exists, or
     * when the stored language differs from the device's supported language. An expired match
     * returns at once.
     */
    fun needsRefresh(wt: WidgetType): Boolean {
        var foundMatchingType = false
        for (category in categories) {
            if (category.type == wt) {
                if (category.isExpired) {
                    return true
                }
                foundMatchingType = true
            }
        }
        return !foundMatchingType || language != DeviceInfo.instance.supportedLanguage
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("WidgetData(")
        sb.append("language='").append(language).append("', ")
        sb.append("categoryCount=").append(categoryCount).append(", ")
        sb.append("categories=").append(categories)
        sb.append(")")
        return sb.toString()
    }

    /**
     * Each type names the remote-config key holding its maximum data age in milliseconds.
     */
    internal enum class WidgetType(
        val refreshKey: String
    ) {
        ARTICLES("widget_articles_refresh_millis"),
        APPS("widget_apps_refresh_millis")
    }

    /**
     * A named group of items. Equality and hashing use only the header fields, so two categories
     * with different items can still be equal.
     */
    internal class Category(
        val index: Int,
        val name: String,
        val type: WidgetType,
        val shortName: String?,
        val timestamp: Long
    ) : Serializable {
        val items: MutableList<WidgetItem> = ArrayList()

        /**
         * Builds one item from a JSON object and appends it. The key uses the count before adding,
         * so the first item of category 3 is 3:0. Absent string fields come out empty, as do both
         * action fields when metadata is missing.
         */
        fun parseItems(content: JSONObject) {
            val key = "${index}:${items.size}"
            when (type) {
                WidgetType.ARTICLES -> {
                    WidgetArticle(
                        key,
                        content.optString("source"),
                        content.optString("logoImageUrl"),
                        content.optString("logoDarkImageURL"),
                        content.optString("title"),
                        content.optString("imageUrl"),
                        content.optString("thumbnailUrl"),
                        content.optString("link"),
                        content.optString("mediaType"),
                        content.optString("navbar"),
                        content.optJSONObject("metadata")?.optString("action") ?: "",
                        content.optJSONObject("metadata")?.optString("description") ?: ""
                    )
                }
                WidgetType.APPS -> {
                    WidgetApp(
                        key,
                        content.optString("productName"),
                        content.optString("productDescription"),
                        content.optString("categoryName"),
                        content.optString("campaignId"),
                        content.optString("rating"),
                        content.optString("clickProxyURL"),
                        content.optString("impressionTrackingURL"),
                        content.optString("productThumbnail")
                    )
                }
            }.let { items.add(it) }
        }

        /**
         * Expired once elapsed time strictly exceeds the type's limit: with a timestamp of 1000, a
         * current time of 5000 and a limit of 3000, the age of 4000 is expired.
         */
        val isExpired: Boolean
            get() = System.currentTimeMillis() - timestamp > RemoteConfigHelper.getLong(type.refreshKey)

        val itemCount: Int
            get() = items.size

        override fun toString(): String = StringBuilder().apply {
            append("Category(")
            append("index=").append(index).append(", ")
            append("name='").append(name).append("', ")
            append("type=").append(type).append(", ")
            append("shortName=").append(shortName).append(", ")
            append("timestamp=").append(timestamp).append(", ")
            append("itemCount=").append(itemCount).append(", ")
            append("expired=").append(isExpired).append(", ")
            append("items=").append(items)
            append(")")
        }.toString()

        override fun equals(other: Any?) = when {
            this === other -> true
            other !is Category -> false
            index != other.index -> false
            name != other.name -> false
            type != other.type -> false
            shortName != other.shortName -> false
            timestamp != other.timestamp -> false
            else -> true
        }

        override fun hashCode(): Int {
            var result = index
            result = 31 * result + name.hashCode()
            result = 31 * result + type.hashCode()
            result = 31 * result + (shortName?.hashCode() ?: 0)
            result = 31 * result + timestamp.hashCode()
            return result
        }
    }

    companion object {
        /**
         * Parses two colon-separated integers, such as 320:50 into [320, 50]. Extra parts are
         * ignored, while fewer than two parts or non-numeric parts throw.
         */
        @JvmStatic
        fun parseDimensions(string: String): IntArray = string.split(":").let { intArrayOf(it[0].toInt(), it[1].toInt()) }
    }
}
