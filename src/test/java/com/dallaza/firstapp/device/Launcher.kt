package com.dallaza.firstapp.device

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.RemoteViewsService
import android.widget.TextView
import androidx.core.view.children
import com.android.volley.RequestQueue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream

/**
 * The launcher's part for the app's home-screen widgets: it places a widget of a provider at a
 * size (binds an id and sends the update broadcast), resizes and removes it, clicks its views (a
 * click fires the view's PendingIntent), binds the list widget's RemoteViewsService for its rows,
 * and shows each widget as text and as a PNG.
 */
class Launcher(private val device: Device) {
    private val context = device.context
    private val manager = AppWidgetManager.getInstance(context)
    private val placed = LinkedHashMap<Int, ComponentName>()
    private val sizes = HashMap<Int, Pair<Int, Int>>()

    /** Widths and heights in dp of the sizes a user drags a widget to. */
    private val sizeDp = mapOf("small" to (250 to 110), "medium" to (250 to 200), "list" to (250 to 320))

    private fun options(size: String) = Bundle().apply {
        val (width, height) = sizeDp[size] ?: error("size: small, medium or list")
        putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, width)
        putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, width)
        putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, height)
        putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, height)
    }

    /** Places a widget of [provider] (".Name" or a class name) at [size]; returns its id. */
    fun place(provider: String, size: String): Int {
        val component = ComponentName(context.packageName, if (provider.startsWith(".")) context.packageName + provider else provider)
        val id = nextId++
        if (manager.installedProviders.none { it.provider == component }) install(component)
        manager.bindAppWidgetIdIfAllowed(id, component, options(size))
        sizes[id] = sizeDp.getValue(size)
        val first = placed.values.none { it == component }
        placed[id] = component
        if (first) send(component, Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED))
        send(component, Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        return id
    }

    fun resize(id: Int, size: String) {
        manager.updateAppWidgetOptions(id, options(size))
        sizes[id] = sizeDp.getValue(size)
        send(placed.getValue(id), Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options(size)))
    }

    fun remove(id: Int) {
        val component = placed.remove(id) ?: error("no widget $id")
        factories.remove(id)?.onDestroy()
        send(component, Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        if (placed.values.none { it == component }) send(component, Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED))
    }

    /** The system restores the widgets of a backup under new ids, bound at the size they had. */
    fun restore(provider: String, oldIds: IntArray, newIds: IntArray) {
        val component = ComponentName(context.packageName, if (provider.startsWith(".")) context.packageName + provider else provider)
        newIds.forEachIndexed { index, id ->
            val size = sizeDp.entries.firstOrNull { it.value == sizes[oldIds.getOrNull(index)] }?.key ?: "medium"
            manager.bindAppWidgetIdIfAllowed(id, component, options(size))
            sizes[id] = sizeDp.getValue(size)
            placed[id] = component
        }
        send(component, Intent(AppWidgetManager.ACTION_APPWIDGET_RESTORED)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OLD_IDS, oldIds).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, newIds))
    }

    /** An explicit broadcast: only that provider receives it. */
    private fun send(component: ComponentName, intent: Intent) {
        (Class.forName(component.className).getDeclaredConstructor().newInstance() as android.content.BroadcastReceiver)
            .onReceive(context, intent.setComponent(component))
        settle()
    }

    /** The provider is installed with the info its manifest entry names. */
    private fun install(component: ComponentName) {
        val info = context.packageManager.getReceiverInfo(component, android.content.pm.PackageManager.GET_META_DATA)
        val parser = context.resources.getXml(info.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER))
        while (parser.name != "appwidget-provider") parser.next()
        shadowOf(manager).addInstalledProvider(android.appwidget.AppWidgetProviderInfo().apply {
            provider = component
            initialLayout = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0)
        })
    }

    /**
     * Lets the app's background work (network, images) finish until the widgets stop changing; a
     * feed or a render (waiting for its images) still under way counts as a change, however slow.
     */
    fun settle() {
        var last = ""
        var still = 0
        repeat(200) {
            device.idle()
            val now = placed.keys.joinToString { describe(it, rows = false) } + org.robolectric.shadows.ShadowLog.getLogs().size
            val logs = org.robolectric.shadows.ShadowLog.getLogs()
            val rendering = logs.count { "WidgetRenderer:render starts" in it.msg } > logs.count { "WidgetRenderer:render updateAppWidget" in it.msg }
            still = if (now == last && feeds.get() <= 0 && !rendering) still + 1 else 0
            last = now
            if (still >= 10) return
            Thread.sleep(50)
        }
    }

    private val factories = HashMap<Int, RemoteViewsService.RemoteViewsFactory>()

    /**
     * The widget as the launcher shows it; with [rows], the list widget's rows too, from the factory
     * the app's RemoteViewsService gives (bound once, as the host binds it).
     */
    fun view(id: Int, rows: Boolean = true): View? {
        val view = shadowOf(manager).getViewFor(id) ?: return null
        val list = view.findViewById<AdapterView<*>>(context.resources.getIdentifier("widget_content_list", "id", context.packageName))
        if (rows && list != null && list.visibility == View.VISIBLE) {
            val factory = factories.getOrPut(id) {
                val service = Robolectric.buildService(com.dallaza.firstapp.widget.WidgetRemoteViewsService::class.java).create().get()
                service.onGetViewFactory(Intent().setData(android.net.Uri.fromParts("content", "$id", null)))
                    .apply { onCreate(); onDataSetChanged() }
            }
            @Suppress("UNCHECKED_CAST")
            (list as AdapterView<android.widget.Adapter>).adapter = Rows(factory, list)
        }
        val (width, height) = sizes[id] ?: (250 to 200)
        val density = context.resources.displayMetrics.density
        view.measure(View.MeasureSpec.makeMeasureSpec((width * density).toInt(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec((height * density).toInt(), View.MeasureSpec.EXACTLY))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return view
    }

    /** The list's rows, each the factory's RemoteViews applied as the host applies them. */
    private class Rows(private val factory: RemoteViewsService.RemoteViewsFactory, private val parent: ViewGroup) : BaseAdapter() {
        private val addFlags = android.widget.RemoteViews::class.java.getMethod("addFlags", Int::class.java)
        // The host marks the factory's views as collection items, which is what lets their fill-in
        // intents complete the list's click template.
        private val views = (0 until factory.count).map { position ->
            factory.getViewAt(position)?.also { addFlags.invoke(it, 2) }?.apply(parent.context, parent)
        }
        override fun getCount() = views.size
        override fun getItem(position: Int) = views[position]
        override fun getItemId(position: Int) = factory.getItemId(position)
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?) = views[position] ?: View(parent?.context)
    }

    fun describe(id: Int, rows: Boolean = true): String = view(id, rows)?.let { "widget $id (${placed[id]?.shortClassName}):\n" + device.describe(it) } ?: "widget $id: nothing shown\n"

    fun describeAll(): String = placed.keys.joinToString("") { describe(it) }

    /**
     * Clicks the view of widget [id] with that id name or text, as a tap on the home screen; a row
     * of the list is an item click.
     */
    fun click(id: Int, target: String) {
        val root = view(id) ?: error("widget $id shows nothing")
        val resId = context.resources.getIdentifier(target, "id", context.packageName)
        var view = (if (resId != 0) root.findViewById(resId) else null) ?: withText(root, target) ?: error("no '$target' in widget $id")
        while (!view.isClickable && view.parent is View && view.parent !is AdapterView<*>) view = view.parent as View
        val list = view.parent as? AdapterView<*>
        if (list != null && !view.isClickable) list.performItemClick(view, list.indexOfChild(view), 0) else view.performClick()
        settle()
    }

    private fun withText(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> view.children.firstNotNullOfOrNull { withText(it, text) }
        else -> null
    }

    companion object {
        /** The system hands out widget ids once per device. */
        private var nextId = 1

        /** The widgets' feed requests queued and not yet delivered (the app keeps one queue). */
        private val feeds = java.util.concurrent.atomic.AtomicInteger().also { count ->
            app.widget.data.WidgetRepository.requestQueue.value.addRequestEventListener { _, event ->
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) count.incrementAndGet()
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) count.decrementAndGet()
            }
        }
    }

    fun png(id: Int, file: File) {
        val view = view(id) ?: return
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
