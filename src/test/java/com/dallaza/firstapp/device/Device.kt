package com.dallaza.firstapp.device

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.view.children
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Plays the device's part for the app under Robolectric: starts activities as the system would
 * from an intent resolved against the manifest, clicks views by id name, presses back, sends
 * broadcasts and lets time pass; it shows what is on screen as text and as a PNG.
 */
class Device {
    val context: android.content.Context = RuntimeEnvironment.getApplication()
    private val activities = ArrayList<ActivityController<out Activity>>()
    private var logsShown = 0

    init {
        // A background thread's crash is printed, as a device logs it. Crashlytics passes it on to
        // this handler; with none set it ends the whole test process.
        Thread.setDefaultUncaughtExceptionHandler { thread, e -> System.err.println("UNCAUGHT in $thread"); e.printStackTrace() }
        // The app runs in its own (default) process, named after its package.
        org.robolectric.shadows.ShadowApplication.setProcessName(context.packageName)
        context.applicationInfo.processName = context.packageName
        // A fresh boot: WorkManager starts anew with this process (its singleton outlives a test here).
        for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
            androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        androidx.startup.AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // The process lifecycle starts anew too: only the observer this start of the app added stays.
        val owner = androidx.lifecycle.ProcessLifecycleOwner.get()
        fun field(name: String) = androidx.lifecycle.ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }
        val observers = androidx.lifecycle.LifecycleRegistry::class.java.getDeclaredField("mObserverMap").apply { isAccessible = true }
            .get(owner.lifecycle) as androidx.arch.core.internal.FastSafeIterableMap<*, *>
        val newest = observers.newest()?.key as androidx.lifecycle.LifecycleObserver?
        field("mRegistry").set(owner, androidx.lifecycle.LifecycleRegistry(owner))
        field("mStartedCounter").set(owner, 0)
        field("mResumedCounter").set(owner, 0)
        field("mPauseSent").set(owner, true)
        field("mStopSent").set(owner, true)
        newest?.let { owner.lifecycle.addObserver(it) }
        // The process starts the content providers its manifest declares.
        val providers = context.packageManager.getPackageInfo(context.packageName, android.content.pm.PackageManager.GET_PROVIDERS).providers
        for (provider in providers.orEmpty()) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(provider.name) as Class<android.content.ContentProvider>).create(provider)
        }
        // A messaging app is installed, so there is somewhere to share to.
        val share = android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "org.example.messages"; name = "org.example.messages.Share" }
        }
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("text/plain"), share)
        network(true)
    }

    val activity: Activity? get() = activities.lastOrNull()?.get()

    /**
     * Starts the activity [intent] resolves to; a bare intent is the launcher's.
     */
    fun launch(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)): Activity {
        intent.setPackage(context.packageName)
        val component = intent.component ?: context.packageManager.resolveActivity(intent, 0)!!.activityInfo
            .let { ComponentName(it.packageName, it.name) }
        intent.component = component
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<Activity>
        val controller = Robolectric.buildActivity(type, intent).setup()
        activities.add(controller)
        idle()
        return controller.get()
    }

    /**
     * Clicks the view with that id name or, failing that, the clickable view that shows that text
     * (a tab, a list row).
     */
    fun click(idName: String) {
        var view = find(idName) ?: withText(idName) ?: error("no view '$idName' on screen")
        while (!view.isClickable && view.parent is View && view.parent !is android.widget.AdapterView<*>) view = view.parent as View
        // A row of a list is an item click; a disabled view takes no touches.
        val list = view.parent as? android.widget.AdapterView<*>
        if (list != null && !view.isClickable) list.getPositionForView(view).let { list.performItemClick(view, it, list.getItemIdAtPosition(it)) }
        else if (view.isEnabled) view.performClick()
        idle()
    }

    fun find(idName: String): View? {
        val id = context.resources.getIdentifier(idName, "id", context.packageName)
        return windows().reversed().firstNotNullOfOrNull { it.findViewById<View>(id)?.takeIf { v -> v.isShown } }
    }

    /**
     * Drags the view that shows [from] onto the view that shows [to]: a press starts the drag, and
     * the drop is delivered to the target as the system's drag-and-drop would.
     */
    fun drag(from: String, to: String) {
        val source = withText(from) ?: error("no '$from' on screen")
        val target = withText(to) ?: error("no '$to' on screen")
        var pressed: View = source
        while (pressed.parent is View && !hasTouchListener(pressed)) pressed = pressed.parent as View
        org.robolectric.shadows.ShadowWindowManagerGlobal.clearLastDragClipData()
        pressed.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        val clip = org.robolectric.shadows.ShadowWindowManagerGlobal.getLastDragClipData() ?: error("'$from' started no drag")
        var drop: View = target
        while (drop.parent is View && !hasDragListener(drop)) drop = drop.parent as View
        for (action in listOf(android.view.DragEvent.ACTION_DRAG_STARTED, android.view.DragEvent.ACTION_DROP, android.view.DragEvent.ACTION_DRAG_ENDED)) {
            drop.dispatchDragEvent(dragEvent(action, clip))
        }
        idle()
    }

    private fun hasTouchListener(view: View) = listenerInfo(view, "mOnTouchListener") != null
    private fun hasDragListener(view: View) = listenerInfo(view, "mOnDragListener") != null

    private fun listenerInfo(view: View, name: String): Any? {
        val info = View::class.java.getDeclaredField("mListenerInfo").apply { isAccessible = true }.get(view) ?: return null
        return info.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(info)
    }

    private fun dragEvent(action: Int, clip: android.content.ClipData): android.view.DragEvent {
        val obtain = android.view.DragEvent::class.java.declaredMethods.filter { it.name == "obtain" }.maxByOrNull { it.parameterCount }!!
        val args = obtain.parameterTypes.mapIndexed { index, type ->
            when {
                index == 0 -> action
                type == java.lang.Float.TYPE -> 0f
                type == java.lang.Boolean.TYPE -> true
                type == Integer.TYPE -> 0
                type == android.content.ClipData::class.java -> clip
                else -> null
            }
        }
        return obtain.invoke(null, *args.toTypedArray()) as android.view.DragEvent
    }

    fun withText(text: String): View? = windows().reversed().firstNotNullOfOrNull { withText(it, text) }

    private fun withText(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text.toString().equals(text, ignoreCase = true) -> view
        view is ViewGroup -> view.children.firstNotNullOfOrNull { withText(it, text) }
        else -> null
    }

    /**
     * Presses back: the key goes to the window on top (a dialog or the activity), as a key press
     * would.
     */
    fun back() {
        val window = dialogs().lastOrNull()?.window ?: activity?.window
        val down = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        val up = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)
        window?.callback?.let { it.dispatchKeyEvent(down); it.dispatchKeyEvent(up) }
        idle()
    }

    /**
     * The user taps a link to [url] in the page on top: the WebView asks its client, and loads the
     * link unless the client takes it.
     */
    fun link(url: String) {
        val webView = windows().flatMap { webViews(it) }.last()
        @Suppress("DEPRECATION")
        val taken = shadowOf(webView).webViewClient?.shouldOverrideUrlLoading(webView, url) ?: false
        if (!taken) webView.loadUrl(url)
        idle()
    }

    /**
     * The activities the app asked the system to start since the last call.
     */
    fun started(): String {
        val out = StringBuilder()
        while (true) {
            deliverStarted()
            val intent = startedActivities.removeFirstOrNull() ?: break
            val inner = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
            out.append("started: ").append(intent.action).append(' ').append(intent.data ?: "").append(intent.component?.className ?: "")
            if (inner != null) out.append(" (").append(inner.action).append(' ').append(inner.getStringExtra(Intent.EXTRA_TEXT)).append(')')
            out.append('\n')
        }
        return out.toString()
    }

    /**
     * The user grants [permission] in the system's prompt or settings screen, and comes back to the
     * app (it is paused and resumed, as the prompt covers it).
     */
    fun grant(permission: String) {
        if (permission == android.Manifest.permission.SYSTEM_ALERT_WINDOW) org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true)
        else shadowOf(context as android.app.Application).grantPermissions(permission)
        val controller = activities.lastOrNull() ?: return
        val request = shadowOf(controller.get()).lastRequestedPermission
        controller.pause()
        if (request != null && permission in request.requestedPermissions) {
            controller.get().onRequestPermissionsResult(request.requestCode, arrayOf(permission), intArrayOf(android.content.pm.PackageManager.PERMISSION_GRANTED))
        }
        controller.resume()
        idle()
    }

    /**
     * The screen goes off (locked) or on; `unlock` takes the lock off, and the system says the user
     * is present.
     */
    /** The user leaves the app for the home screen for [millis] and comes back to it. */
    fun away(millis: Long) {
        val controller = activities.lastOrNull() ?: return
        controller.pause().stop()
        advance(millis)
        controller.restart().resume()
        idle()
    }

    fun screen(state: String) {
        val power = context.getSystemService(android.content.Context.POWER_SERVICE) as android.os.PowerManager
        val keyguard = context.getSystemService(android.content.Context.KEYGUARD_SERVICE) as android.app.KeyguardManager
        when (state) {
            "off" -> { shadowOf(power).setIsInteractive(false); shadowOf(keyguard).setKeyguardLocked(true); broadcast(Intent(Intent.ACTION_SCREEN_OFF)) }
            "on" -> { shadowOf(power).setIsInteractive(true); broadcast(Intent(Intent.ACTION_SCREEN_ON)) }
            "unlock" -> { shadowOf(power).setIsInteractive(true); shadowOf(keyguard).setKeyguardLocked(false); broadcast(Intent(Intent.ACTION_USER_PRESENT)) }
        }
    }

    /** The network location provider reports a fix. */
    fun location(lat: Double, lng: Double) {
        val manager = context.getSystemService(android.content.Context.LOCATION_SERVICE) as android.location.LocationManager
        shadowOf(manager).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true)
        shadowOf(manager).simulateLocation(android.location.Location(android.location.LocationManager.NETWORK_PROVIDER).apply {
            latitude = lat; longitude = lng; accuracy = 20f; bearing = 90f; time = System.currentTimeMillis() })
        idle()
        // The app stores the fix on a background thread.
        Thread.sleep(500)
        idle()
    }

    private val messaging by lazy {
        Robolectric.buildService(com.dallaza.firstapp.PushListenerService::class.java).create().get()
    }

    /** Firebase Messaging hands the app's messaging service a message with [data]. */
    fun push(data: Map<String, String>) {
        messaging.onMessageReceived(com.google.firebase.messaging.RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build())
        idle()
    }

    /** Firebase Messaging hands the app's messaging service a new registration token. */
    fun token(token: String) {
        messaging.onNewToken(token)
        idle()
    }

    /** A notification as its title and texts, those of its own layout included. */
    fun describe(notification: android.app.Notification): String {
        val texts = listOfNotNull(notification.extras.getCharSequence("android.title"), notification.extras.getCharSequence("android.text")).toMutableList()
        notification.contentView?.apply(context, null)?.let { texts += textsOf(it) }
        if (notification.extras.containsKey("android.picture")) texts += "[picture]"
        return texts.joinToString(" | ")
    }

    private fun textsOf(view: View): List<CharSequence> = when (view) {
        is TextView -> listOfNotNull(view.text?.takeIf { it.isNotEmpty() })
        is ViewGroup -> view.children.flatMap { textsOf(it) }.toList()
        else -> emptyList()
    }

    /** The notifications on the shade, newest last. */
    fun notifications(): List<android.app.Notification> {
        val manager = context.getSystemService(android.content.Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
        return shadowOf(manager).allNotifications
    }

    /** The user taps the newest notification, or its full-screen intent fires. */
    fun tapNotification(fullScreen: Boolean = false) {
        val notification = notifications().last()
        (if (fullScreen) notification.fullScreenIntent else notification.contentIntent).send()
        // The system removes a tapped notification that was built to cancel itself.
        if (!fullScreen && notification.flags and android.app.Notification.FLAG_AUTO_CANCEL != 0) {
            val manager = context.getSystemService(android.content.Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
            val posted = shadowOf(manager).activeNotifications.first { it.notification === notification }
            manager.cancel(posted.tag, posted.id)
        }
        idle()
    }

    fun broadcast(intent: Intent) {
        if (intent.component == null && intent.`package` == null) intent.setPackage(context.packageName)
        context.sendBroadcast(intent)
        idle()
    }

    fun advance(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /**
     * Lets [millis] pass: the main thread's clock moves on, and background threads (WorkManager,
     * Volley, coroutines) get that much real time while the main thread runs what they post.
     */
    fun pass(millis: Long) {
        var left = millis
        while (left > 0) {
            val slice = minOf(left, 50L)
            Thread.sleep(slice)
            advance(slice)
            idle()
            left -= slice
        }
    }

    /**
     * Runs what is due on the main thread; a page a WebView on screen was asked to load finishes
     * loading, as the WebView engine would report it.
     */
    private val startedActivities = ArrayList<Intent>()

    /** Activities covered by one the app opened over them. */
    private val stopped = HashSet<ActivityController<out Activity>>()

    /**
     * An activity of the app's manifest that the app (or a tap outside it: a notification, a
     * widget) starts opens: a new one over the screen when it is not running, else the running
     * one gets the intent.
     */
    private fun deliverStarted() {
        while (true) {
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break
            startedActivities.add(intent)
            val component = intent.component?.takeIf { it.packageName == context.packageName } ?: continue
            if (runCatching { context.packageManager.getActivityInfo(component, 0) }.isFailure) continue
            val running = activities.lastOrNull { it.get().javaClass.name == component.className }
            if (running != null) {
                running.newIntent(intent)
                shadowOf(Looper.getMainLooper()).idle()
                continue
            }
            activities.lastOrNull()?.takeIf { it !in stopped && !it.get().isFinishing }?.let { it.pause().stop(); stopped += it }
            launch(intent)
        }
    }

    /** Finished activities leave the screen; the one underneath comes back. */
    private fun closeFinished() {
        while (true) {
            val done = activities.firstOrNull { it.get().isFinishing } ?: break
            if (!stopped.remove(done)) done.pause().stop()
            done.destroy()
            activities.remove(done)
            val top = activities.lastOrNull()
            if (top != null && stopped.remove(top)) top.restart().resume()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** What is left on the screen closes at the end of a test, so no activity outlives its app. */
    fun closeAll() {
        for (controller in activities.reversed()) {
            if (!stopped.remove(controller)) controller.pause().stop()
            controller.destroy()
        }
        activities.clear()
    }

    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        startServices()
        deliverStarted()
        for (webView in (windows().flatMap { webViews(it) } + LoadingWebView.loading).distinct()) {
            val url = shadowOf(webView).lastLoadedUrl ?: continue
            if (finished[webView] == url || url.startsWith("javascript:")) continue
            finished[webView] = url
            shadowOf(webView).webViewClient?.let { it.onPageStarted(webView, url, null); it.onPageFinished(webView, url) }
            shadowOf(Looper.getMainLooper()).idle()
        }
        deliverStarted()
        startServices()
        closeFinished()
    }

    private val finished = java.util.WeakHashMap<WebView, String>()

    /** The services the app started, running. */
    val services = LinkedHashMap<String, org.robolectric.android.controller.ServiceController<out android.app.Service>>()
    private var startId = 0

    /**
     * Runs the services the app asked to start, as the system would, and hands their binders to
     * those who bind them; stopped ones are destroyed.
     */
    private fun startServices() {
        val app = shadowOf(context as android.app.Application)
        while (true) {
            val intent = app.nextStartedService ?: break
            val name = intent.component?.className ?: continue
            @Suppress("UNCHECKED_CAST")
            val controller = services.getOrPut(name) {
                Robolectric.buildService(Class.forName(name) as Class<android.app.Service>, intent).create().also {
                    app.setComponentNameAndServiceForBindService(intent.component, it.get().onBind(intent))
                }
            }
            // Binds are listed with the starts; the app binds with bare intents and starts with extras.
            if (intent.extras != null) controller.withIntent(intent).startCommand(0, ++startId)
            shadowOf(Looper.getMainLooper()).idle()
        }
        while (true) {
            val stopped = app.nextStoppedService?.component?.className ?: break
            services.remove(stopped)?.destroy()
        }
        services.entries.removeAll { (_, controller) -> shadowOf(controller.get()).isStoppedBySelf.also { if (it) controller.destroy() } }
    }

    private fun webViews(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> view.children.flatMap { webViews(it) }.toList()
        else -> emptyList()
    }

    /**
     * Calls [method] of the JavaScript interface [name] that a WebView on screen exposes, as its
     * page would, and returns the answer.
     */
    fun js(name: String, method: String, args: List<String>): Any? {
        val webView = windows().flatMap { webViews(it) }.lastOrNull { shadowOf(it).getJavascriptInterface(name) != null }
            ?: error("no WebView on screen exposes $name")
        val bridge = shadowOf(webView).getJavascriptInterface(name)
        val target = bridge.javaClass.methods.first { it.name == method && it.parameterCount == args.size &&
            it.isAnnotationPresent(android.webkit.JavascriptInterface::class.java) }
        val values = target.parameterTypes.zip(args).map { (type, arg) ->
            when (type) { java.lang.Boolean.TYPE -> arg.toBoolean(); Integer.TYPE -> arg.toInt(); else -> arg }
        }
        val answer = target.invoke(bridge, *values.toTypedArray())
        idle()
        return answer
    }

    // A dialog shown again (its activity came back) is listed once per show.
    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }.distinct()

    private fun windows(): List<View> = listOfNotNull(activity?.window?.decorView) + dialogs().mapNotNull { it.window?.decorView }

    /**
     * The views on screen, one a line, with id names, texts and states; dialogs after the activity.
     */
    fun screen(): String {
        val out = StringBuilder("screen: ${activity?.javaClass?.simpleName}\n")
        windows().forEach { describe(it, 0, out) }
        return out.toString()
    }

    /**
     * Remote Config delivers [values] (on top of the defaults the app ships).
     */
    fun config(values: Map<String, String>) {
        app.support.RemoteConfigHelper.defaults += values
        val task = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().setDefaultsAsync(app.support.RemoteConfigHelper.defaults)
        repeat(100) { if (!task.isComplete) { Thread.sleep(20); idle() } }
    }

    /** The device's network: connected (Wi-Fi) or none; those listening are told. */
    fun network(connected: Boolean) {
        val manager = context.getSystemService(android.net.ConnectivityManager::class.java)
        shadowOf(manager).setActiveNetworkInfo(if (!connected) null else org.robolectric.shadows.ShadowNetworkInfo.newInstance(
            android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED))
        val network = manager.activeNetwork ?: org.robolectric.shadows.ShadowNetwork.newInstance(1)
        val capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        if (connected) shadowOf(manager).setNetworkCapabilities(network, capabilities)
        for (callback in shadowOf(manager).networkCallbacks.toList()) {
            if (connected) callback.onCapabilitiesChanged(network, capabilities) else callback.onLost(network)
        }
    }

    fun describe(view: View): String = StringBuilder().also { describe(view, 0, it) }.toString()

    private fun describe(view: View, depth: Int, out: StringBuilder) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id > 0 && view.id ushr 24 != 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val details = StringBuilder()
        if (id != null) details.append(" #").append(id)
        if (view is TextView && !view.text.isNullOrEmpty()) details.append(" \"").append(view.text).append('"')
        if (view is CompoundButton) details.append(if (view.isChecked) " [on]" else " [off]")
        if (view is WebView) details.append(" url=").append(finished[view] ?: shadowOf(view).lastLoadedUrl)
        if (details.isNotEmpty() || view is ViewGroup && depth == 0) {
            out.append("  ".repeat(depth)).append(view.javaClass.simpleName).append(details).append('\n')
        }
        if (view is ViewGroup) view.children.forEach { describe(it, depth + 1, out) }
    }

    private var toastsShown = 0

    /** The toasts the app showed since the last call. */
    fun toasts(): String {
        val toasts = shadowOf(context as android.app.Application).shownToasts
        val text = org.robolectric.shadows.ShadowToast::class.java.getDeclaredField("text").apply { isAccessible = true }
        val lines = toasts.drop(toastsShown).joinToString("") { "toast: ${text.get(org.robolectric.shadow.api.Shadow.extract(it))}\n" }
        toastsShown = toasts.size
        return lines
    }

    /**
     * The app's log lines since the last call.
     */
    fun newLogs(): String {
        val logs = ShadowLog.getLogs().filter { it.tag == "firstapp" }
        val lines = logs.drop(logsShown).joinToString("") { "log: ${it.msg}\n" }
        logsShown = logs.size
        return lines
    }

    fun png(file: File) {
        val root = activity?.window?.decorView ?: return
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        windows().forEach { it.draw(canvas) }
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    companion object {
        /**
         * An intent from step arguments: action=, data=, component= (".Name" for the app's own),
         * extra.NAME=VALUE, link=URL (a dynamic link).
         */
        fun intent(args: Map<String, String>, packageName: String): Intent {
            val intent = Intent(args["action"])
            args["data"]?.let { intent.data = Uri.parse(it) }
            args["component"]?.let { intent.setClassName(packageName, if (it.startsWith(".")) packageName + it else it) }
            args.filterKeys { it.startsWith("extra.") }.forEach { (key, value) -> intent.putExtra(key.removePrefix("extra."), value) }
            args["link"]?.let { link ->
                // A dynamic link arrives the way Firebase Dynamic Links hands it to the app.
                val data = com.google.firebase.dynamiclinks.internal.DynamicLinkData(link, link, 0, System.currentTimeMillis(), android.os.Bundle(), null)
                com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
                    .serializeToIntentExtra(data, intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA")
            }
            return intent
        }
    }
}
