/*
 * Builds and posts app notifications in three forms: a standard text notification, one with custom
 * collapsed and expanded layouts that can carry a picture, and a high-importance full-screen alert
 * on its own channel. The standard and picture forms post to CHANNEL_ID, which createChannel
 * registers on API 26 and later, so it must run before either is posted there or the system drops
 * them. Each posting path attaches a content PendingIntent, builds the notification, posts it,
 * then calls trackPosted to log the id, a style label and the app's notification settings.
 * NotificationHelper is an object wrapper over the top-level functions.
 */
package app.support

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.dallaza.firstapp.PosseApplication
import com.dallaza.firstapp.R
import com.dallaza.firstapp.utils.putBoolean
import com.dallaza.firstapp.utils.putInt
import com.dallaza.firstapp.utils.putString

/**
 * Shared by getBuilder, createChannel and notifyWithPicture; on API 26+ changing it creates a
 * different channel, and user settings made for the old id no longer apply.
 */
const val CHANNEL_ID = "dallaza-124322"

@JvmField
val channels = arrayOf("mp_fsd_channel", "mp_service_fsd_channel", "mp_metrics_channel")

/**
 * Returns an unposted builder so callers can add more before build(); tapping fires pendingIntent
 * and auto-cancel then dismisses the notification. PRIORITY_LOW only matters below API 26, where
 * it takes the place of the low-importance channel.
 */
fun getBuilder(
    title: String,
    content: String,
    pendingIntent: PendingIntent
): NotificationCompat.Builder {
    return NotificationCompat.Builder(getContext(), CHANNEL_ID)
        .setSmallIcon(R.mipmap.icon_alpha)
        .setContentTitle(title)
        .setContentText(content)
        .setColor(getContext().getColor(R.color.brand_primary_color))
        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        .setLargeIcon(null)
        .setContentIntent(pendingIntent)
        .setAutoCancel(true)
        .setPriority(NotificationCompat.PRIORITY_LOW)
}

fun createChannel() {
    // Channels exist only from API 26; below it there is nothing to register and the builder's
    // priority is used instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        logDebug("[NOTF] create channel")
        val context = getContext()

        // Create the NotificationChannel
        val name: CharSequence = context.getString(R.string.channel_name)
        val descText = context.getString(R.string.channel_description)
        // Low importance shows the notification without sound or heads-up display; once the
        // channel exists, later calls with this id cannot raise it.
        val importance = NotificationManager.IMPORTANCE_LOW
        val mChannel = NotificationChannel(CHANNEL_ID, name, importance)
        mChannel.description = descText
        // Register the channel with the system. You can't change the importance
        // or other notification behaviors after this.
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Calling this again with the same id creates no duplicate; it only updates the name and
        // description.
        notificationManager.createNotificationChannel(mChannel)
    }
}

/**
 * Posts a standard notification; posting again with the same id updates the shown notification
 * instead of adding a second one.
 */
fun notify(id: Int, title: String, content: String, resultIntent: Intent) {
    logDebug("[NOTF] notify")
    val context = PosseApplication.applicationContext()

    // The notification id is the request code, so each notification keeps its own extras; a
    // later post with the same id replaces that notification and its extras.
    // FLAG_IMMUTABLE is required when targeting API 31+.
    val resultPendingIntent =
        PendingIntent.getActivity(
            context,
            id,
            resultIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    val mBuilder = getBuilder(title, content, resultPendingIntent)
    // Inside with, notify is NotificationManagerCompat.notify(Int, Notification), not this file's
    // notify, and this is the manager handed to trackPosted.
    with(NotificationManagerCompat.from(context)) {
        notify(id, mBuilder.build())
        trackPosted(this, id, "standard")
    }
}

fun getContext(): Context {
    return PosseApplication.applicationContext()
}

/**
 * Posts a notification drawn from custom layouts: the collapsed view shows the title, or the
 * content when the title is null or empty, plus the picture. The expanded view shows title,
 * description and picture.
 */
fun notifyWithPicture(
    id: Int, title: String?, content: String?,
    intent: Intent, bitmap: Bitmap?
) {
    logDebug("[NOTF] notifyWithPicture")
    val context = getContext()


    val notificationSmall = RemoteViews(context.packageName, R.layout.layout_notification_small_justtitle)

    val notificationLarge = RemoteViews(context.packageName, R.layout.layout_notification_large_image)

    if (!title.isNullOrEmpty()) {
        notificationSmall.setTextViewText(R.id.textViewTitle, title)
    } else if (!content.isNullOrEmpty()) {
        notificationSmall.setTextViewText(R.id.textViewTitle, content)
    }

    // An empty title leaves the expanded layout's own text in place, while empty content hides the
    // description view entirely.
    if (!title.isNullOrEmpty()) {
        notificationLarge.setTextViewText(R.id.textViewTitle, title)
    }

    if (!content.isNullOrEmpty()){
        notificationLarge.setTextViewText(com.dallaza.client.blu.R.id.textViewDescription, content)
    } else {
        notificationLarge.setViewVisibility(com.dallaza.client.blu.R.id.textViewDescription, View.GONE)
    }

    // With a null bitmap both image views keep whatever the layouts define.
    if (bitmap != null) {
        notificationSmall.setImageViewBitmap(R.id.imageViewPicture, bitmap)
        notificationLarge.setImageViewBitmap(R.id.imageViewPicture, bitmap)
    }

    // As in notify, the id doubles as request code, so each posted id keeps its own intent extras.
    val resultPendingIntent =
        PendingIntent.getActivity(
            context,
            id,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    val builder =
        NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.icon_alpha)
            .setColor(context.getColor(R.color.brand_primary_color))
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setLargeIcon(null)
            .setContentIntent(resultPendingIntent)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setCustomContentView(notificationSmall)
            .setCustomBigContentView(notificationLarge)

    with(NotificationManagerCompat.from(context)) {
        notify(id, builder.build())
        trackPosted(this, id, "customLayout")
    }
}

/**
 * Shows a single high-importance notification whose full-screen intent can open the activity
 * directly; the fixed id plus the cancel below mean only one such notification exists at a time.
 */
fun showFullScreen(context: Context, intent: Intent) {

    val notificationId = 2314456
    val fullscreenChannelId = "digitalturbine-fullscreen-100"

    val manager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Cancel existing notifications
    manager.cancel(notificationId)

    val resultPendingIntent =
        PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

    // The channel is rebuilt on every call; after the first, the system keeps the importance it
    // already has and only takes the new name and description.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

        // Create the NotificationChannel
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel(fullscreenChannelId, context.getString(R.string.channel_name_fullscreen), importance)
        channel.description = context.getString(R.string.channel_description)
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        // Sound and vibration are off, so the alert relies on heads-up and full-screen display.
        channel.enableVibration(false)
        channel.setSound(null, null)

        manager.createNotificationChannel(channel)
    }

    // PRIORITY_HIGH stands in for the high-importance channel below API 26; the full-screen intent
    // is set with its high-priority flag.
    val notificationBuilder = NotificationCompat.Builder(context, fullscreenChannelId)
        .setSmallIcon(R.mipmap.icon_alpha)
        .setAutoCancel(true)
        .setContentTitle(context.getString(R.string.app_name))
        .setColor(getContext().getColor(R.color.brand_primary_color))
        .setPriority(NotificationCompat.PRIORITY_HIGH)
        .setCategory(Notification.CATEGORY_CALL)
        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        .setFullScreenIntent(resultPendingIntent, true)

    manager.notify(notificationId, notificationBuilder.build())
    trackPosted(NotificationManagerCompat.from(context), notificationId, "fullscreen")
}

/**
 * Logs a posted_notification event with the id, the caller's style label, whether the user allows
 * the app's notifications, and the app-level importance; it runs after the post whether or not the
 * system displayed it.
 */
fun trackPosted(manager: NotificationManagerCompat, notificationId: Int, style: String) {
    EventTracker.logEvent("posted_notification") {
        this.putInt("notification_id", notificationId)
        this.putString("notification_style", style)
        this.putBoolean("notification_enabled", manager.areNotificationsEnabled())
        this.putInt("notification_importance", manager.importance)
    }
}

/**
 * The object form the callers use; each member forwards to the functions above.
 */
object NotificationHelper {
    /**
     * Returns the top-level array itself, not a copy, so changing an element here changes
     * channels.
     */
    val channelIds get() = channels

    fun createChannel() = app.support.createChannel()

    fun buildNotification(title: String, content: String, pendingIntent: PendingIntent) =
        getBuilder(title, content, pendingIntent)

    fun notify(id: Int, title: String, content: String, resultIntent: Intent) =
        app.support.notify(id, title, content, resultIntent)

    fun notifyWithPicture(id: Int, title: String?, content: String?, intent: Intent, bitmap: Bitmap?) =
        app.support.notifyWithPicture(id, title, content, intent, bitmap)
}
