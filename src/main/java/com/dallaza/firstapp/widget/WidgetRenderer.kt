/*
 * Builds the RemoteViews for home-screen widgets and pushes them to AppWidgetManager: a no-network
 * layout when WidgetRepository has no data, otherwise a layout chosen by widget size (a scrolling
 * list, one article, one app, or a row of apps). The companion render entry creates one renderer
 * per widget id, refreshes its WidgetInfo and picks one of these paths. Each image download goes
 * through fetchImage, which queues a coroutine job in imageJobs; the job's callback then changes
 * the shared views. For that reason updateAppWidget is called only after completeImageJobs has
 * joined those jobs. The internal renderAppItem, renderArticleHero and renderArticleItem methods
 * fill caller-supplied views for list rows, and awaitImageJobs blocks until their images are
 * applied. Click targets are PendingIntents whose request codes come from the widget id, so
 * widgets and targets do not overwrite each other.
 */
package com.dallaza.firstapp.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.res.ResourcesCompat
import com.dallaza.client.mp5.lib.newsreader.ui.WidgetProviderResizable
import com.dallaza.firstapp.AppUtils
import com.dallaza.firstapp.MainActivity
import com.dallaza.firstapp.PosseApplication
import com.dallaza.firstapp.R
import com.dallaza.firstapp.utils.DefaultScope
import com.dallaza.firstapp.utils.DropShadowTransformation
import com.dallaza.firstapp.utils.PicassoDownloader
import com.dallaza.firstapp.utils.RoundedCornersTransformation
import com.dallaza.firstapp.utils.putExtraIfNotNull
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation
import java.util.Collections
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.support.DeviceInfo
import app.support.logDebug
import app.support.logError
import app.support.logInfo
import app.widget.data.WidgetApp
import app.widget.data.WidgetArticle
import app.widget.data.WidgetItem
import app.widget.data.WidgetRepository
import app.widget.data.WidgetStore
import app.widget.ui.WidgetAction
import app.widget.ui.WidgetSize
import app.widget.ui.WidgetTheme

class WidgetRenderer(private val context: Context, private val widgetInfo: WidgetInfo) {
    private val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)
    /**
     * Filled from whichever thread calls fetchImage, so the list is synchronized. Jobs are only
     * added, never removed; joining a job that has already finished returns at once.
     */
    private val imageJobs = Collections.synchronizedList(mutableListOf<Job>())
    /**
     * Every coroutine this renderer launches, for rendering, image loading and the final update,
     * runs in this scope.
     */
    val scope = DefaultScope()

    /**
     * Opens MainActivity tagged as coming from this widget. It is used for the header logo and the
     * no-network text, and as the list's click template.
     */
    private fun createActivityIntent(): PendingIntent {
        val intent = Intent(context, MainActivity::class.java)
        with(intent) {
            // NEW_TASK is needed to start an activity from a non-activity context. SINGLE_TOP with
            // CLEAR_TOP reuses an existing MainActivity on top instead of stacking a new one.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("source", "widget")
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetInfo.id)
        }
        val requestCode = widgetInfo.id * 10
        // Mutable so the fill-in intents set on list items can be merged into this template. The
        // request code keeps it apart from the article code (id * 10 + 1) of every widget; the app
        // intents differ by their data. For example, widget 7 uses 70 and 71.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        return PendingIntent.getActivity(context, requestCode, intent, flags)
    }

    private fun createAppIntent(app: WidgetApp): PendingIntent {
        // Opens the app's clickUrl with whatever activity handles ACTION_VIEW for that URI.
        val intent = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(app.clickUrl) }
        // Every app in a row shares this request code. Their intents still differ by data URI, so
        // each click opens its own clickUrl. Immutable, since nothing fills in this intent.
        val requestCode = widgetInfo.id * 20
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        return PendingIntent.getActivity(context, requestCode, intent, flags)
    }

    private fun createArticleIntent(article: WidgetArticle): PendingIntent {
        // Carries the same extras as the fill-in intents in renderArticleHero and
        // renderArticleItem, so both click paths reach MainActivity with the same article fields.
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("source", "widget")
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetInfo.id)
            putExtra("appWidgetArticleUrl", article.linkUrl)
            putExtra("appWidgetArticleKey", article.key)
            putExtra("appWidgetArticleNavbar", article.navbar)
        }
        val requestCode = widgetInfo.id * 10 + 1
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        return PendingIntent.getActivity(context, requestCode, intent, flags)
    }

    private fun createBroadcastIntent(action: WidgetAction, index: Int? = null): PendingIntent {
        // Delivers the action name to WidgetProviderResizable together with the widget id and,
        // when given, the category index.
        val intent = Intent(context, WidgetProviderResizable::class.java).apply {
            this.action = action.name
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetInfo.id)
            putExtraIfNotNull("EXTRA_CATEGORY_INDEX", index)
        }
        // Extras don't distinguish PendingIntents, so the category index goes into the request
        // code. Without it, all tabs with the same action would carry the last tab's index.
        // Example: widget 7 with three tabs gets codes 700, 701 and 702.
        val requestCode = widgetInfo.id * 100 + (index ?: 0)
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        return PendingIntent.getBroadcast(context, requestCode, intent, flags)
    }

    /**
     * Loads the image with Picasso's blocking get() on an IO thread and passes the result to
     * onBitmap on that same thread. Callers therefore change their views from a background thread,
     * and the views are only complete after the job ends.
     */
    private fun fetchImage(
        url: String?,
        transformations: Array<Transformation?> = arrayOf(),
        onBitmap: (Bitmap?) -> Unit
    ) {
        // A null or blank url launches no job; onBitmap gets null at once, as it does when the
        // image fails to load.
        if (url.isNullOrBlank()) onBitmap(null) else {
            val job = scope.launch(Dispatchers.IO) {
                try {
                    val requestCreator = picasso.load(url)
                    // Null entries are skipped, so callers can pass an optional transformation in
                    // place, as renderAppThumbnail does with the drop shadow.
                    transformations.forEach { xform -> xform?.let { requestCreator.transform(it) } }
                    logDebug("[WIDGET] fetchImage $url: thread:${Thread.currentThread().name}")
                    val bitmap = requestCreator.get()
                    logDebug("[WIDGET] onBitmap called $url: thread:${Thread.currentThread().name}")
                    onBitmap(bitmap)
                } catch (e: Exception) {
                    logError("[WIDGET] image failed $url: ${e.message}", e)
                    onBitmap(null)
                }
            }
            // The job is queued only after launch, so completeImageJobs and awaitImageJobs wait
            // only for fetches started before they run.
            imageJobs.add(job)
        }
    }

    /**
     * Waits on an IO thread for every queued image job, then runs onComplete on the main thread.
     * All fetchImage calls must already have been made, as render ensures by calling this last.
     */
    private fun completeImageJobs(onComplete: () -> Unit) {
        scope.launch(Dispatchers.IO) {
            imageJobs.joinAll()
            launch(Dispatchers.Main) { onComplete() }
        }
    }

    private fun render() {
        // Runs off the main thread because header tab text is measured and views are built here.
        scope.launch(Dispatchers.Default) {
            logDebug("[WIDGET] WidgetRenderer:render starts")
            // A fresh views object on every render, so nothing carries over from an earlier
            // layout.
            val views = SynchronizedRemoteViews(context.packageName, widgetInfo.size.layoutResId())
            val maxItemDps: Int = AppUtils.pxToDp(context.resources.getDimension(R.dimen.widget_app_icon_size).toInt())
            views.setViewVisibility(R.id.widget_progress, View.GONE)
            renderHeader(views)
            // In list mode the column setting in WidgetStore is written before
            // notifyAppWidgetViewDataChanged asks the list to reload its rows.
            if (widgetInfo.size == WidgetSize.LIST_VIEW) {
                WidgetStore.setColumns(widgetInfo.computeColumns(maxItemDps, 6, 16), WidgetApp())
                appWidgetManager.notifyAppWidgetViewDataChanged(widgetInfo.id, R.id.widget_content_list)
                renderContentList(views, WidgetStore.contentItems())
            } else {
                // Other sizes show WidgetStore's current item. If it is neither an article nor an
                // app, only the header is drawn.
                val item = WidgetStore.currentItem()
                if (item is WidgetArticle) {
                    renderArticle(views, item)
                } else if (item is WidgetApp) {
                    if (widgetInfo.size == WidgetSize.SMALL) {
                        renderApp(views, item)
                    } else {
                        WidgetStore.setColumns(widgetInfo.computeColumns(maxItemDps, 6, 64), WidgetApp())
                        renderApps(views, WidgetStore.appItems())
                    }
                }
            }
            // Without this wait, updateAppWidget would push the views before the image callbacks
            // had set bitmaps, backgrounds and click targets.
            completeImageJobs {
                appWidgetManager.updateAppWidget(widgetInfo.id, views)
                logDebug("[WIDGET] WidgetRenderer:render updateAppWidget")
            }
            // Logged before the update happens, because completeImageJobs returns at once.
            logDebug("[WIDGET] WidgetRenderer:render returns")
        }
    }

    /**
     * Single-app layout for the small size. A null app only hides the app block.
     */
    private fun renderApp(views: RemoteViews, widgetApp: WidgetApp?) {
        if (widgetApp != null) {
            renderAppThumbnail(views, widgetApp)
            renderAppName(views, widgetApp, widgetInfo.mode)
            renderAppRating(views, widgetApp)
            // The app view reuses the article prev/next actions rather than the group actions used
            // by renderApps.
            renderContentNavigation(views, WidgetAction.PREV_ARTICLE, WidgetAction.NEXT_ARTICLE)
            renderContentBackground(views, colorString = "#AA000000")
            views.setTextColor(R.id.widget_app_cta, widgetInfo.mode.strokeColor())
            views.setOnClickPendingIntent(R.id.widget_app, createAppIntent(widgetApp))
            views.setViewVisibility(R.id.widget_app, View.VISIBLE)
            views.setViewVisibility(R.id.widget_article, View.GONE)
        } else {
            views.setViewVisibility(R.id.widget_app, View.GONE)
        }
    }

    // an app whose fields are all blank gets an empty placeholder column
    private fun renderAppColumn(views: RemoteViews, widgetApp: WidgetApp, layoutId: Int) {
        if (widgetApp.name.isNotBlank() or
            widgetApp.description.isNotBlank() or
            widgetApp.categoryName.isNotBlank() or
            widgetApp.campaignId.isNotBlank() or
            widgetApp.rating.isNotBlank() or
            widgetApp.clickUrl.isNotBlank() or
            widgetApp.impressionUrl.isNotBlank() or
            widgetApp.thumbnailUrl.isNotBlank()
        ) {
            // Each column is the vertical app layout nested in a first, middle or last wrapper,
            // which is then appended to the row.
            val appViews = SynchronizedRemoteViews(context.packageName, R.layout.widget_app_vertical)
            appViews.setOnClickPendingIntent(R.id.widget_app, createAppIntent(widgetApp))
            renderAppThumbnail(appViews, widgetApp, widgetInfo.mode == WidgetTheme.LIGHT)
            renderAppName(appViews, widgetApp, widgetInfo.mode)
            renderAppRating(appViews, widgetApp)
            val parentViews = SynchronizedRemoteViews(context.packageName, layoutId)
            parentViews.addView(R.id.widget_app_col, appViews)
            views.addView(R.id.widget_app_row_cols, parentViews)
        } else {
            renderAppColumnPlaceholder(views, layoutId)
        }
    }

    /**
     * Adds the same nested structure with nothing bound, so the slot still takes its place in the
     * row.
     */
    private fun renderAppColumnPlaceholder(views: RemoteViews, layoutId: Int) {
        val appViews = SynchronizedRemoteViews(context.packageName, R.layout.widget_app_vertical)
        val parentViews = SynchronizedRemoteViews(context.packageName, layoutId)
        parentViews.addView(R.id.widget_app_col, appViews)
        views.addView(R.id.widget_app_row_cols, parentViews)
    }

    private fun renderAppName(views: RemoteViews, widgetApp: WidgetApp, mode: WidgetTheme) {
        views.setTextColor(R.id.widget_app_name, mode.strokeColor())
        views.setTextViewText(R.id.widget_app_name, widgetApp.name)
    }

    /**
     * Maps star positions 1 to 5 to their view ids. Any other value gives 0, but renderAppRating
     * only passes 1 to 5.
     */
    private fun getRatingStarViewId(i: Int): Int {
        return when (i) {
            1 -> R.id.widget_app_rating_star_1
            2 -> R.id.widget_app_rating_star_2
            3 -> R.id.widget_app_rating_star_3
            4 -> R.id.widget_app_rating_star_4
            5 -> R.id.widget_app_rating_star_5
            else -> 0
        }
    }

    /**
     * Example for rating 3.5: stars 1 to 3 are full because 3.5 >= icon; star 4 is half because
     * 3.5 > 3; star 5 is empty. A rating of exactly 4 leaves star 5 empty, since 4 > 4 is false.
     */
    private fun getRatingStarIcon(rating: Float, icon: Int): Int {
        return when {
            rating >= icon -> R.drawable.rating_star_full
            rating > icon - 1 -> R.drawable.rating_star_half
            else -> R.drawable.rating_star_empty
        }
    }

    private fun renderAppRating(views: RemoteViews, widgetApp: WidgetApp) {
        // A blank or non-numeric rating fails to parse and becomes 0, so all five stars show
        // empty.
        val ratingStars: Float = try { widgetApp.rating.toFloat() } catch (e: NumberFormatException) { 0F }
        for (i in 1..5) {
            views.setImageViewResource(getRatingStarViewId(i), getRatingStarIcon(ratingStars, i))
        }
        views.setViewVisibility(R.id.widget_app_rating, View.VISIBLE)
    }

    /**
     * Rounded corners are always applied; the drop shadow only when enableShadow is set. Without a
     * bitmap, the gray background marks the empty thumbnail.
     */
    private fun renderAppThumbnail(views: RemoteViews, widgetApp: WidgetApp, enableShadow: Boolean = false) {
        val xformRounded = RoundedCornersTransformation(10, 0)
        val xformDropShadow = if (enableShadow) { DropShadowTransformation(3) } else { null }
        fetchImage(widgetApp.thumbnailUrl, arrayOf(xformRounded, xformDropShadow)) { bitmap ->
            bitmap?.let { views.setImageViewBitmap(R.id.widget_app_thumbnail, it) }
            views.setViewVisibility(R.id.widget_app_thumbnail, View.VISIBLE)
            val backgroundColor = if (bitmap != null) { Color.TRANSPARENT } else {
                AppUtils.getColorWithDefaultContext(R.color.widget_text_gray)
            }
            views.setInt(R.id.widget_app_thumbnail, "setBackgroundColor", backgroundColor)
            logInfo("[WIDGET] App thumbnail rendered")
        }
    }

    /**
     * Sums the height of one title line at the available width, a fixed 56, a two-line measure of
     * the same string at width 56, and gaps of 5, 5 and 10. It compares that total with the widget
     * height minus 44. Example: title 20 and cta 40 give 20+56+40+10 = 126, then 136, so the row
     * fits when height is at least 180.
     */
    private fun willAppRowFit(): Boolean {
        val height = widgetInfo.height
        val width = widgetInfo.width
        val availableWidth = width - 48
        val title = AppUtils.getFormattedString(R.string.widget_apps_cta)
        val titleHeight = AppUtils.measureTextHeight(title, R.font.montserrat_medium, 15, availableWidth, 1)
        val ctaHeight = AppUtils.measureTextHeight(title, R.font.montserrat_medium, 15, 56, 2)
        val categoryHeight =  titleHeight + 56 + ctaHeight + 5 + 5
        val totalHeight = categoryHeight  + 10
        return (totalHeight <= (height - 44))
    }

    private fun renderApps(views: RemoteViews, appItems: List<WidgetApp>) {
        // addView appends, so clearing first leaves only this call's columns in the row.
        views.removeAllViews(R.id.widget_app_row_cols)
        views.setViewVisibility(R.id.widget_app_row, View.VISIBLE)
        views.setViewVisibility(
            R.id.widget_app_row_category,
            (if (willAppRowFit()) View.VISIBLE else View.GONE)
        )
        views.setTextColor(R.id.widget_app_row_category, Color.WHITE)
        views.setViewVisibility(R.id.widget_article, View.GONE)
        renderContentNavigation(views, WidgetAction.PREV_GROUP, WidgetAction.NEXT_GROUP)
        renderContentBackground(views, colorString = "#AA000000")
        // Each app gets a wrapper by its position. With a single app, index 0 matches the first
        // case before size - 1, so it uses the first-column layout.
        appItems.forEachIndexed { i, app ->
            renderAppColumn(views, app, appColumnLayout(i, appItems.size))
        }
    }

    private fun renderArticle(views: RemoteViews, widgetArticle: WidgetArticle?) {
        // Hides both app layouts so only the article block is left.
        views.setViewVisibility(R.id.widget_app, View.GONE)
        views.setViewVisibility(R.id.widget_app_row, View.GONE)
        if (widgetArticle != null) {
            renderArticleSource(views, widgetArticle, widgetInfo.mode)
            renderArticleTitle(views, widgetArticle, widgetInfo.mode)
            renderArticleAction(views, widgetArticle, widgetInfo.mode)
            renderContentBackground(views, widgetArticle.imageUrl, intent = createArticleIntent(widgetArticle))
            renderContentNavigation(views, WidgetAction.PREV_ARTICLE, WidgetAction.NEXT_ARTICLE)
            // The play badge shows only for media type "video".
            views.setViewVisibility(R.id.widget_play, visibleOrGone("video" == widgetArticle.mediaType))
            views.setViewVisibility(R.id.widget_article, View.VISIBLE)
        } else {
            // INVISIBLE rather than GONE keeps the article block's space in the layout.
            views.setViewVisibility(R.id.widget_article, View.INVISIBLE)
        }
    }

    private fun renderArticleAction(views: RemoteViews, widgetArticle: WidgetArticle, mode: WidgetTheme) {
        if (widgetArticle.hasAction) {
            renderArticleActionIcon(views, widgetArticle, mode.iconColor())
            renderArticleActionText(views, widgetArticle, mode.labelColor())
            views.setViewVisibility(R.id.widget_article_action, View.VISIBLE)
        } else {
            views.setViewVisibility(R.id.widget_article_action, View.GONE)
        }
    }

    private fun renderArticleActionIcon(views: RemoteViews, widgetArticle: WidgetArticle, iconColor: Int) {
        // Unknown or missing media types give null, which hides the icon below.
        val icon = when (widgetArticle.mediaType) {
            "video" -> R.drawable.widget_icon_video
            "game" -> R.drawable.widget_icon_games
            "gallery" -> R.drawable.widget_icon_photo
            "text" -> R.drawable.widget_icon_article
            else -> null
        }
        if (icon != null) {
            views.setImageViewResource(R.id.widget_article_action_icon, icon)
            views.setInt(R.id.widget_article_action_icon, "setColorFilter", iconColor)
            views.setViewVisibility(R.id.widget_article_action_icon, View.VISIBLE)
        } else {
            views.setViewVisibility(R.id.widget_article_action_icon, View.GONE)
        }
    }

    /**
     * Joins action and actionDesc with " | " and skips blank parts: "Play" and "5 min" give "Play
     * | 5 min", and a blank action gives just "5 min". If both are blank, the text view is hidden.
     */
    private fun renderArticleActionText(views: RemoteViews, widgetArticle: WidgetArticle, textColor: Int) {
        var actionDescription = StringBuilder()
        val split = arrayOf(widgetArticle.action, widgetArticle.actionDesc)
        for (part in split) {
            if (!part.isBlank()) {
                if (actionDescription.isNotEmpty()) {
                    actionDescription.append(" | ")
                }
                actionDescription.append(part)
            }
        }
        val description = actionDescription.toString()
        if (!description.isBlank()) {
            views.setTextViewText(R.id.widget_article_action_text, description)
            views.setTextColor(R.id.widget_article_action_text, textColor)
            views.setViewVisibility(R.id.widget_article_action_text, View.VISIBLE)
        } else {
            views.setViewVisibility(R.id.widget_article_action_text, View.GONE)
        }
    }

    private fun renderArticleSource(views: RemoteViews, widgetArticle: WidgetArticle, mode: WidgetTheme) {
        // The size comparison uses enum order, so SMALL and any size ordered before it hide the
        // source row.
        if (widgetInfo.size <= WidgetSize.SMALL || (widgetArticle.sourceLogoUrl.isBlank() && widgetArticle.source.isBlank())) {
            views.setViewVisibility(R.id.widget_article_source, View.GONE)
        } else {
            // The dark theme uses the dark logo. If that url is blank, the text fallback below
            // applies.
            val sourceUrl = if (mode == WidgetTheme.DARK) { widgetArticle.sourceLogoDarkUrl } else { widgetArticle.sourceLogoUrl }
            // Tries the logo first; the source text is shown only if no bitmap comes back.
            fetchImage(sourceUrl) { bitmap ->
                if (bitmap != null) {
                    views.setImageViewBitmap(R.id.widget_article_source_logo, bitmap)
                    views.setViewVisibility(R.id.widget_article_source_logo, View.VISIBLE)
                    views.setViewVisibility(R.id.widget_article_source_text, View.GONE)
                } else if (!widgetArticle.source.isBlank()) {
                    views.setTextViewText(R.id.widget_article_source_text, widgetArticle.source)
                    views.setViewVisibility(R.id.widget_article_source_text, View.VISIBLE)
                    views.setTextColor(R.id.widget_article_source_text, mode.subtitleColor())
                    views.setViewVisibility(R.id.widget_article_source_logo, View.GONE)
                }
                views.setViewVisibility(R.id.widget_article_source, View.VISIBLE)
                logInfo("[WIDGET] Article Source rendered")
            }
        }
    }

    private fun renderArticleTitle(views: RemoteViews, widgetArticle: WidgetArticle, mode: WidgetTheme) {
        // Articles with an action row take their line limit from columnSpan; all other articles
        // take it from gridSpan.
        val maxLines = if (widgetArticle.hasAction) { widgetInfo.size.columnSpan() } else { widgetInfo.size.gridSpan() }
        views.setInt(R.id.widget_article_title, "setMaxLines", maxLines)
        views.setTextViewTextSize(R.id.widget_article_title, TypedValue.COMPLEX_UNIT_SP, widgetInfo.size.textSize())
        views.setTextColor(R.id.widget_article_title, mode.strokeColor())
        views.setTextViewText(R.id.widget_article_title, widgetArticle.title)
    }

    /**
     * Used only by list rows. A missing bitmap leaves the gray background as a placeholder, as
     * renderAppThumbnail does.
     */
    private fun renderArticleThumbnail(views: RemoteViews, widgetArticle: WidgetArticle) {
        fetchImage(widgetArticle.thumbnailUrl) { bitmap ->
            bitmap?.let {
                views.setImageViewBitmap(R.id.widget_article_thumbnail, it)
            }
            views.setViewVisibility(R.id.widget_article_thumbnail, View.VISIBLE)
            val backgroundColor = if (bitmap != null) { Color.TRANSPARENT } else {
                AppUtils.getColorWithDefaultContext(R.color.widget_text_gray)
            }
            views.setInt(R.id.widget_article_thumbnail, "setBackgroundColor", backgroundColor)
            logInfo("[WIDGET] rendered article thumbnail")
        }
    }

    /**
     * With no imageUrl, as for app views, fetchImage calls back at once, so the color and
     * visibility are set before this returns. The overlay shows only over a loaded image, and a
     * click target is attached only when intent is given.
     */
    private fun renderContentBackground(
        views: RemoteViews,
        imageUrl: String? = null,
        colorString: String = "#FF666666",
        intent: PendingIntent? = null
    ) {
        fetchImage(imageUrl) { bitmap ->
            bitmap?.let {
                views.setImageViewBitmap(R.id.widget_background_image, it)
            }
            views.setViewVisibility(R.id.widget_background_image, View.VISIBLE)
            views.setViewVisibility(R.id.widget_image_overlay, visibleOrGone(bitmap != null))
            setBackgroundColor(views, R.id.widget_layout, Color.parseColor(colorString))
            if (intent != null) {
                views.setOnClickPendingIntent(R.id.widget_background_image, intent)
            }
            logInfo("[WIDGET] App thumbnail rendered")
        }
    }

    private fun renderContentList(views: RemoteViews, items: List<WidgetItem>) {
        if (items.isNotEmpty()) {
            // The data URI makes the adapter intent unique per widget, for example content:7 for
            // widget 7. Without it, all widgets would match one service intent. An empty list sets
            // no adapter.
            val intent = Intent(context, WidgetRemoteViewsService::class.java).apply {
                data = Uri.fromParts("content", "${widgetInfo.id}", null)
            }
            views.setRemoteAdapter(R.id.widget_content_list, intent)
            // List rows supply only fill-in intents, which are merged into this mutable template
            // on click.
            views.setPendingIntentTemplate(R.id.widget_content_list, createActivityIntent())
        }
    }

    /**
     * Both arrows get request code id * 100 and differ only by action.
     */
    private fun renderContentNavigation(views: RemoteViews, propAction: WidgetAction, nextAction: WidgetAction) {
        val propArrow = createBroadcastIntent(propAction)
        val nextArrow = createBroadcastIntent(nextAction)
        views.setOnClickPendingIntent(R.id.widget_article_arrow_up, propArrow)
        views.setOnClickPendingIntent(R.id.widget_article_arrow_dn, nextArrow)
        views.setViewVisibility(R.id.widget_article_nav, View.VISIBLE)
    }

    /**
     * Tries the full category names first, then the short names (a null shortName falls back to
     * the name), then a single tab. The tab container is cleared first because renderHeaderTab
     * appends.
     */
    private fun renderHeader(views: RemoteViews) {
        views.setOnClickPendingIntent(
            R.id.widget_header_partner_logo,
            createActivityIntent()
        )
        views.removeAllViews(R.id.widget_header_tabs_container)
        val data = WidgetRepository.data
        // With no data, the header keeps its logo click but shows no tabs.
        if (!data.isEmpty) {
            val names = data.categories.map { category -> category.name }
            val shortNames = data.categories.map { category -> category.shortName ?: category.name }
            val selectedIndex = WidgetStore.selectedIndex
            if (willHeaderTabsFit(names)) {
                renderHeaderTabs(views, names, selectedIndex)
            } else if (willHeaderTabsFit(shortNames)) {
                renderHeaderTabs(views, shortNames, selectedIndex)
            } else {
                // too many tabs: show only the current category, tapping moves to the next
                val intent = createBroadcastIntent(WidgetAction.NEXT_CATEGORY)
                val categoryName = WidgetStore.categoryName()
                renderHeaderTab(views, categoryName, intent, isSelected = true, hasBorder = false)
                renderHeaderTabIcon(views, hasIcon = true)
            }
        }
    }

    /**
     * A selected tab takes the theme background color as its text color. Its underline is shown
     * only when it is selected and hasBorder is set.
     */
    private fun renderHeaderTab(views: RemoteViews, tabText: String?, pendingIntent: PendingIntent?, isSelected: Boolean, hasBorder: Boolean = true) {
        val mode = widgetInfo.mode
        val textColor = if (isSelected) { mode.backgroundColor() } else { mode.textColor() }
        val tabViews = SynchronizedRemoteViews(context.packageName, R.layout.widget_header_tab)
        tabViews.setTextViewText(R.id.widget_header_tab_text, tabText)
        tabViews.setTextColor(R.id.widget_header_tab_text, textColor)
        tabViews.setOnClickPendingIntent(R.id.widget_header_tab_container, pendingIntent)
        // Unselected tabs use INVISIBLE rather than GONE, so every tab keeps the underline's
        // height.
        val borderVisibility = visibleOrHidden(isSelected && hasBorder)
        tabViews.setViewVisibility(R.id.widget_header_tab_underline, borderVisibility)
        views.addView(R.id.widget_header_tabs_container, tabViews)
        if (borderVisibility == View.VISIBLE) {
            // Light mode draws the underline in the brand color; other themes use the theme
            // background color.
            val borderColor = if (widgetInfo.mode == WidgetTheme.LIGHT) { AppUtils.getColorWithDefaultContext(R.color.brand_primary_color) } else { widgetInfo.mode.backgroundColor() }
            setBackgroundColor(tabViews, R.id.widget_header_tab_underline, borderColor)
        }
    }

    private fun renderHeaderTabIcon(views: RemoteViews, hasIcon: Boolean) {
        views.setViewVisibility(R.id.widget_header_tab_icon, visibleOrGone(hasIcon))
        views.setInt(R.id.widget_header_tab_icon, "setColorFilter", widgetInfo.mode.secondaryIconColor())
    }

    /**
     * Tab i broadcasts GOTO_CATEGORY with index i, so on widget 7 the tabs get request codes 700,
     * 701 and so on.
     */
    private fun renderHeaderTabs(views: RemoteViews, names: List<String>, selectedIndex: Int) {
        renderHeaderTabIcon(views, hasIcon = false)
        names.forEachIndexed { i, name ->
            renderHeaderTab(
                views,
                name,
                createBroadcastIntent(WidgetAction.GOTO_CATEGORY, i),
                (i == selectedIndex)
            )
        }
    }

    /**
     * Pushes the views at once, with no image wait, because neither renderHeader nor this method
     * calls fetchImage.
     */
    private fun renderNoNetwork() {
        logDebug("[WIDGET] render error")
        val views = SynchronizedRemoteViews(context.packageName, R.layout.widget_layout_no_network)
        views.setOnClickPendingIntent(R.id.widget_no_network_text, createActivityIntent())
        views.setTextColor(R.id.widget_no_network_text, widgetInfo.mode.backgroundColor())
        views.setTextViewTextSize(R.id.widget_no_network_text, TypedValue.COMPLEX_UNIT_SP, widgetInfo.size.textSize())
        renderHeader(views)
        views.setInt(
            R.id.widget_no_network_text,
            "setBackgroundColor",
            if (widgetInfo.mode == WidgetTheme.DARK) {
                AppUtils.getColorWithDefaultContext(R.color.widget_text_gray)
            } else {
                Color.TRANSPARENT
            }
        )
        appWidgetManager.updateAppWidget(widgetInfo.id, views)
    }

    private fun setBackgroundColor(views: RemoteViews, resourceId: Int, color: Int) {
        views.setInt(resourceId, "setBackgroundColor", color)
    }

    /**
     * A null input counts as false and gives GONE.
     */
    private fun visibleOrGone(expr: Boolean?): Int {
        return if (expr == true) View.VISIBLE else View.GONE
    }

    /**
     * Like visibleOrGone, but hides with INVISIBLE so the view keeps its space.
     */
    private fun visibleOrHidden(expr: Boolean?): Int {
        return if (expr == true) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Measures each uppercased label in Oswald at 15sp, converts the width to dp and adds 18 per
     * tab. The total is compared with the width minus 58, and minus another 48 on SMALL. Example:
     * labels of 60 and 40 dp total 136; a width of 200 leaves 142 and they fit, but on SMALL only
     * 94 is left.
     */
    private fun willHeaderTabsFit(labels: List<String>): Boolean {
        var tabWidth = 0
        for (label in labels) {
            val str = label.uppercase(Locale.ROOT)
            val appContext = PosseApplication.instance
            val paint = Paint()
            paint.textSize = AppUtils.spToPx(15)
            paint.typeface = ResourcesCompat.getFont(appContext, R.font.oswald_medium)
            val bounds = Rect()
            paint.getTextBounds(str, 0, str.length, bounds)
            tabWidth += AppUtils.pxToDp(bounds.width()) + 18 // paddings
        }
        val iconWidth = if (widgetInfo.size == WidgetSize.SMALL) 48 else 0
        val availableWidth = widgetInfo.width - 58 - iconWidth
        logDebug("[WIDGET] tabWidth=$tabWidth; availableWidth=$availableWidth")
        return tabWidth <= availableWidth
    }

    /**
     * Blocks the calling thread until every queued image job, and so every bitmap callback, has
     * finished.
     */
    fun awaitImageJobs() {
        runBlocking { imageJobs.joinAll() }
    }

    /**
     * App row for the list, always in the light theme. The category label shows only on the row
     * with departmentIndex 0, and the CTA is hidden.
     */
    internal fun renderAppItem(remoteViews: RemoteViews, apps: List<WidgetApp>, departmentIndex: Int) {
        val mode = WidgetTheme.LIGHT
        remoteViews.removeAllViews(R.id.widget_app_row_cols)
        remoteViews.setViewVisibility(R.id.widget_app_row, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.widget_app_row_cta, View.GONE)
        remoteViews.setTextColor(R.id.widget_app_row_cta, mode.labelColor())
        apps.forEachIndexed { idx, app ->
            renderAppColumn(remoteViews, app, appColumnLayout(idx, apps.size))
        }
        if (departmentIndex == 0) {
            remoteViews.setViewVisibility(R.id.widget_app_row_category, View.VISIBLE)
            remoteViews.setTextColor(R.id.widget_app_row_category, mode.labelColor())
        } else {
            remoteViews.setViewVisibility(R.id.widget_app_row_category, View.GONE)
        }
    }

    /**
     * Hero row in the dark theme. The background image carries its own article PendingIntent,
     * while the hero container uses a fill-in intent merged into the list template from
     * createActivityIntent.
     */
    internal fun renderArticleHero(remoteViews: RemoteViews, article: WidgetArticle?) {
        if (article != null) {
            val mode = WidgetTheme.DARK
            renderArticleSource(remoteViews, article, mode)
            renderArticleTitle(remoteViews, article, mode)
            renderArticleAction(remoteViews, article, mode)
            renderContentBackground(
                remoteViews,
                article.imageUrl,
                intent = createArticleIntent(article)
            )
            val fillInIntent = Intent().apply {
                putExtra("source", "widget")
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetInfo.id)
                putExtra("appWidgetArticleUrl", article.linkUrl)
                putExtra("appWidgetArticleKey", article.key)
                putExtra("appWidgetArticleNavbar", article.navbar)
            }
            remoteViews.setOnClickFillInIntent(R.id.widget_article_hero, fillInIntent)
        }
    }

    /**
     * Regular article row in the light theme. It shows a thumbnail instead of a full background
     * and gets its click only through the fill-in intent.
     */
    internal fun renderArticleItem(remoteViews: RemoteViews, article: WidgetArticle?) {
        if (article != null) {
            val mode = WidgetTheme.LIGHT
            renderArticleSource(remoteViews, article, mode)
            renderArticleTitle(remoteViews, article, mode)
            renderArticleAction(remoteViews, article, mode)
            renderArticleThumbnail(remoteViews, article)
            val fillInIntent = Intent().apply {
                putExtra("source", "widget")
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetInfo.id)
                putExtra("appWidgetArticleUrl", article.linkUrl)
                putExtra("appWidgetArticleKey", article.key)
                putExtra("appWidgetArticleNavbar", article.navbar)
            }
            remoteViews.setOnClickFillInIntent(R.id.widget_article_item, fillInIntent)
        }
    }

    companion object {
        // single picasso instance for all widget renderers
        private val picasso: Picasso by lazy {
            val context = PosseApplication.instance
            val downloader = PicassoDownloader(context)
            Picasso.Builder(context)
                .downloader(downloader)
                .build()
                .also { Picasso.setSingletonInstance(it) }
        }

        /**
         * Refreshes each widget's stored info before rendering it. Rendering is asynchronous, so
         * this returns before the widgets update. When offline, one update is scheduled for when
         * the connection returns.
         */
        fun render(context: Context, appWidgetIds: IntArray) {
            appWidgetIds.forEach { appWidgetId ->
                val widgetInfo = WidgetInfo(appWidgetId)
                val renderer = WidgetRenderer(context, widgetInfo)
                WidgetManifest.updateWidgetInfo(widgetInfo)
                val data = WidgetRepository.data
                if (data.isEmpty) {
                    renderer.renderNoNetwork()
                } else {
                    renderer.render()
                }
            }
            if (!DeviceInfo.isConnected) {
                WidgetUtils.updateWidgetsWhenConnected(context)
            }
        }

        /**
         * Renders a single widget through the array overload.
         */
        fun render(context: Context, appWidgetId: Int) {
            render(context, intArrayOf(appWidgetId))
        }
    }

    /**
     * Example for three apps: index 0 is first, 1 is middle, 2 is last. For one app, index 0
     * matches the first case.
     */
    private fun appColumnLayout(idx: Int, size: Int): Int {
        return when (idx) {
            0 -> R.layout.widget_app_col_first
            size - 1 -> R.layout.widget_app_col_last
            else -> R.layout.widget_app_col_middle
        }
    }
}
