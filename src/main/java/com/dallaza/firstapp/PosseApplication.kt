/*
 * Sets up process-wide state when the app starts, and hosts two broadcast receivers plus a
 * companion that holds the application instance and the current traffic source. onCreate works in
 * a fixed order: night mode from a stored preference, Remote Config defaults and activation,
 * device properties and analytics events, a notification channel reset, Crashlytics keys, and
 * finally lifecycle observers. The companion's appContext reads the instance assigned in init, so
 * every caller of appContext, applicationContext() or getContext() needs the Application to have
 * been constructed. Both receivers and captureTraffic replace trafficSource through
 * setTrafficSource, which fills in defaults for missing values.
 */
package com.dallaza.firstapp

import android.Manifest.permission
import android.app.AlarmManager
import android.app.Application
import android.app.ForegroundServiceStartNotAllowedException
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.DefaultsXmlParser
import com.dallaza.firstapp.legacy.LegacyMigrationUtil
import com.dallaza.firstapp.legacy.Platform
import com.dallaza.firstapp.services.WakeForegroundService
import com.dallaza.firstapp.services.WakeWorker
import com.dallaza.firstapp.utils.TrafficSource
import com.google.gson.JsonObject
import com.dallaza.firstapp.utils.putBoolean
import com.dallaza.firstapp.utils.putNumber
import com.dallaza.firstapp.utils.putString
import app.support.collectAdInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.messaging.support.FcmTokenListener
import app.tasks.handlers.LockFailureHandler
import app.support.AppLifecycleObserver
import app.support.AppLog
import app.support.DeviceInfo
import app.support.EventNames
import app.support.EventTracker
import app.support.LocaleChangeListener
import app.support.NotificationHelper
import app.support.PreferenceEditor
import app.support.PreferenceStore
import app.support.RemoteConfigHelper
import app.support.TermsOfService
import app.support.UnlockSchedule
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class PosseApplication : Application() { init { instance = this }

    /**
     * Passes each later configuration change on to DeviceInfo; onCreate calls the same
     * updateProperties with null for the first fill.
     */
    override fun onConfigurationChanged(newConfig: Configuration) { super.onConfigurationChanged(newConfig); DeviceInfo.updateProperties(newConfig) }

    /**
     * FirebaseApp is initialized first because the Remote Config, Messaging and Crashlytics
     * instances fetched further down need an initialized default app.
     */
    override fun onCreate() { super.onCreate(); FirebaseApp.initializeApp(applicationContext); AppLog.debug("[APP] Application start: $packageName")

        // INIT
        AppLog.debug("[APP] Initializing"); val theme = PreferenceStore("DarkTheme").getValue("dark_theme") as Int?
        AppCompatDelegate.setDefaultNightMode(theme ?: -1)

        // CONFIG
        AppLog.debug("[CONFIG] Initializing PosseConfig")
        // The same XML resource is parsed here synchronously and handed to setDefaultsAsync below,
        // so RemoteConfigHelper.defaults holds the default map at once, even while the
        // asynchronous load is still pending.
        val defaults = DefaultsXmlParser.getDefaultsFromXml(this, R.xml.remote_config_defaults); RemoteConfigHelper.defaults = defaults
        // setDefaultsAsync returns a Task; its success and failure listeners only log, and the
        // task itself is then joined with activation below.
        val config = FirebaseRemoteConfig.getInstance(); val loading = config.setDefaultsAsync(R.xml.remote_config_defaults).addOnSuccessListener {
            AppLog.debug("[CONFIG] Loaded default values")
        }.addOnFailureListener {
            AppLog.error("[CONFIG] Failed to load default values")
        }
        // whenAllComplete finishes even when the defaults or activation task fails. A failure here
        // never blocks startup. Then new values are fetched, and the topics reloaded from them.
        val activate = RemoteConfigHelper.activate(); val configTasks = Tasks.whenAllComplete(loading, activate)
        // The completion callback is posted to the main thread executor, so LockFailureHandler.ONE
        // runs on the UI thread once both the defaults task and the activation task have finished,
        // whatever their outcome.
        configTasks.addOnCompleteListener(TaskExecutors.MAIN_THREAD) { LockFailureHandler.ONE.onComplete(it) }; configTasks.addOnCanceledListener {}

        // DEVICE
        val deviceInfo = DeviceInfo
        val lowRamDevice = deviceInfo.isLowRamDevice
        AppLog.debug("[DEVICE] Initializing (${if (lowRamDevice) { "Android Go" } else { "Standard" }})");
        // newDevice is read before updateProperties and the listener registration below, so the
        // new_device event reflects the uniqueId value as it stood at this point in startup.
        val newDevice = deviceInfo.uniqueId.isNullOrEmpty(); DeviceInfo.store.addListener(LocaleChangeListener)
        // Ad info collection is launched on the IO dispatcher in DeviceInfo's scope, so it does
        // not block onCreate on the main thread.
        deviceInfo.updateProperties(null); DeviceInfo.scope.launch(Dispatchers.IO) { collectAdInfo() }
        // The FCM token is requested only when none is cached; FcmTokenListener receives the
        // completed task, whether it succeeded or failed.
        if (deviceInfo.fcmToken == null) { AppLog.debug("[DEVICE] Collecting FCM token"); FirebaseMessaging.getInstance().token.addOnCompleteListener(FcmTokenListener.INSTANCE) }
        if (newDevice) { EventTracker.logEvent("new_device") }
        val displayMetrics = deviceInfo.context.resources.displayMetrics
        // All seven display metric values go into one JsonObject, so they are logged together as a
        // single display_metrics event.
        val params = JsonObject(); params.putNumber("density", displayMetrics.density)
        params.putNumber("densityDpi", displayMetrics.densityDpi); params.putNumber("scaledDensity", displayMetrics.scaledDensity)
        params.putNumber("xdpi", displayMetrics.xdpi); params.putNumber("ydpi", displayMetrics.ydpi)
        params.putNumber("widthPixels", displayMetrics.widthPixels); params.putNumber("heightPixels", displayMetrics.heightPixels)
        EventTracker.logEvent("display_metrics", params)

        // NOTIFICATIONS
        val previousNotificationIds = NotificationHelper.channelIds
        // Notification channels exist only from API 26, so both blocks are skipped on older
        // devices; every id in NotificationHelper.channelIds is deleted before the current channel
        // is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { val notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            for (previousNotificationId in previousNotificationIds) {
                notificationManager.deleteNotificationChannel(previousNotificationId)
        } }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { AppLog.debug("[NOTF] create channel")
            val name = appContext.getString(R.string.channel_name)
            val description = appContext.getString(R.string.channel_description)
            // IMPORTANCE_LOW lets notifications on this channel appear without sound.
            val importance = NotificationManager.IMPORTANCE_LOW
            // Any notification posted to this channel must use exactly this id string.
            val channel = NotificationChannel("dallaza-124322", name, importance)
            channel.description = description
            val notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        // CRASHLYTICS
        val crashlytics = FirebaseCrashlytics.getInstance()
        val uniqueId = deviceInfo.uniqueId
        // Each optional Crashlytics key below is set only when its value is non-null, so a missing
        // value leaves that key unset rather than storing "null".
        if (uniqueId != null) crashlytics.setUserId(uniqueId)
        val country = DeviceInfo.store.getValue("country") as String?
        if (country != null) crashlytics.setCustomKey("country", country)
        val utcTimeOffset = TimeZone.getTimeZone("UTC")
        val calendar = Calendar.getInstance(utcTimeOffset, Locale.getDefault())
        val currentZone = calendar.time
        // The Date is a plain instant and the formatter uses the default time zone, so the stored
        // key is the device's current offset, for example "+0530" for a device set to India time,
        // whatever zone the calendar was built with.
        val offset = SimpleDateFormat("Z", Locale.US).format(currentZone)
        crashlytics.setCustomKey("utc_offset", offset)
        val timeZone = DeviceInfo.store.getValue("timezone") as String?
        if (timeZone != null) crashlytics.setCustomKey("time_zone", timeZone)
        val deviceSecure = DeviceInfo.store.getValue("device_secure") as Boolean?
        if (deviceSecure != null) { crashlytics.setCustomKey("device_secure", deviceSecure.toString()) }
        val cohort = deviceInfo.cohort
        if (cohort != null) {
            val intCohort = cohort.toInt()
            crashlytics.setCustomKey("cohort", intCohort.toString())
        }
        val language = deviceInfo.language
        if (language != null) crashlytics.setCustomKey("language", language)
        val locale = DeviceInfo.store.getValue("locale") as String?
        if (locale != null) crashlytics.setCustomKey("locale", locale)
        val build = Build.VERSION.SDK_INT
        crashlytics.setCustomKey("android_build", build.toString())
        // loadLabel gives the user-visible application label, resolved through the package
        // manager.
        crashlytics.setCustomKey("application_name", deviceInfo.context.applicationInfo.loadLabel(deviceInfo.context.packageManager).toString())
        val partner = deviceInfo.context.resources.getString(R.string.partner_attribute)
        crashlytics.setCustomKey("partner", partner);
        val samsungBrowserVersion = DeviceInfo.store.getValue("samsung_version") as String?
        if (samsungBrowserVersion != null) { crashlytics.setCustomKey("samsung_browser_version", samsungBrowserVersion) }
        val chromeVersion = deviceInfo.chromeVersion
        if (chromeVersion != null) { crashlytics.setCustomKey("chrome_version", chromeVersion) }
        // Booleans are stored as their toString form, "true" or "false", because these keys are
        // set as strings.
        val metered = deviceInfo.isMetered.toString()
        crashlytics.setCustomKey("network_metered", metered)
        val dozeMode = deviceInfo.isDozeMode.toString()
        crashlytics.setCustomKey("doze_mode", dozeMode)

        // OTHER
        val observer = PosseObserver(); ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
        AppLifecycleObserver(this)
    }

    /**
     * Builds the start intent for WakeForegroundService and attaches a PendingIntent that opens
     * MainActivity in a new, cleared task; the service gets that PendingIntent as the
     * "pendingNotificationIntent" extra.
     */
    class FirstScreenAPKReceiver : BroadcastReceiver() { fun startWakeService(context: Context) {
            var intent = Intent(context, WakeForegroundService::class.java)
            val pendingNotificationIntent = Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK }
            // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse one PendingIntent
            // and refresh its extras; FLAG_IMMUTABLE is required for PendingIntents from Android
            // 12 on.
            val pendingIntent = PendingIntent.getActivity(context, 0, pendingNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            intent = intent.putExtra("pendingNotificationIntent", pendingIntent)
            // From API 26, startForegroundService obliges the started service to call
            // startForeground promptly; older versions use a plain startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        /**
         * Records the broadcast's "sourceName" extra as the traffic source, with every other field
         * defaulted, logs ignite_ota, and then tries to start the wake service.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val sourceName = intent.getStringExtra("sourceName")
            setTrafficSource(sourceName, null, null, null, null)
            EventTracker.logEvent("ignite_ota")

            AppLog.info("FirstScreenAPKReceiver-attempting wake now")
            // ForegroundServiceStartNotAllowedException only exists from API 31, so it is caught
            // only inside this version branch; below 31 the service is started directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                try {
                    startWakeService(context)
                } catch (e: ForegroundServiceStartNotAllowedException) {
                    // If the system refuses a foreground service start from the background, the
                    // wake work goes to WorkManager instead; when the expedited quota is used up,
                    // the request runs as ordinary work rather than failing.
                    val builder = OneTimeWorkRequestBuilder<WakeWorker>()
                        .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    val request = builder.build()
                    WorkManager.getInstance(context).enqueue(request)
                }
            } else {
                startWakeService(context)
            }
        }
    }

    /**
     * Handles two actions: boot completion, which only logs device_boot, and replacement of this
     * app's package, which runs the legacy migration and logs device_migrated; any other action is
     * ignored.
     */
    class GlobalBroadcastReceiver : BroadcastReceiver() { override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
                AppLog.debug("boot completed")
                EventTracker.logEvent("device_boot")
            } else if (intent.action == Intent.ACTION_MY_PACKAGE_REPLACED) {
                AppLog.debug("App update event")
                // The coarse location grant is read once here and added to the event at the end,
                // for every platform.
                val location = ContextCompat.checkSelfPermission(context, permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                val legacyUtil = LegacyMigrationUtil(appContext); val platform = legacyUtil.platform
                val params = JsonObject(); params.putString("platform", platform.toString())
                // For NEPTUNE the migration steps are skipped, so the event then carries only
                // platform, location_granted and new_version.
                if (platform != Platform.NEPTUNE) {
                    // ToS counts as accepted if either the current store or the legacy data says
                    // so, and the result is written back to the ToS store.
                    val tosAccepted = TermsOfService.isAccepted || legacyUtil.tosAccepted()
                    val tosEditor = PreferenceEditor(TermsOfService.tosStore); tosEditor.putValue("tos_accepted", tosAccepted); tosEditor.apply()
                    params.putBoolean("tos_status", TermsOfService.isAccepted)
                    // dayCount is added only when it is zero or more, so a negative value leaves
                    // "day" out of the event.
                    val day = legacyUtil.dayCount(); if (day >= 0) { params.putNumber("day", day) }
                    val mpid = legacyUtil.deviceId(); if (mpid != null) { params.putString("mpid", mpid) }
                    // The legacy FSD setting is copied into the unlock settings only when ToS is
                    // accepted, but the next line logs fsd_delivery in every case.
                    if (TermsOfService.isAccepted) { val fsdDelivery = legacyUtil.fsdDelivery()
                        val fsdEditor = PreferenceEditor(UnlockSchedule.settingsStore); fsdEditor.putValue("fsd_enabled", fsdDelivery); fsdEditor.apply() }
                    params.putBoolean("fsd_delivery", legacyUtil.fsdDelivery())
                    // DISABLE EVENTS FOR LEGACY APP
                    for (eventName in EventNames.eventNames) {
                        // Each action name is built as package name + ".ACTION_" + event name and
                        // limited to this package, for example com.dallaza.firstapp.ACTION_X for
                        // an event named X.
                        val intentName = DeviceInfo.context.applicationInfo.packageName + ".ACTION_" + eventName
                        val intent = Intent(intentName).setPackage(DeviceInfo.context.applicationInfo.packageName)
                        val pendingIntent = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                        val alarmManager = appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                        try {
                            // AlarmManager.cancel removes only alarms whose PendingIntent matches
                            // this action, package and request code 0; a failure for one event is
                            // logged and the loop goes on to the next.
                            alarmManager.cancel(pendingIntent)
                        } catch (e: Exception) {
                            AppLog.debug("AlarmManager could not cancel legacy alarm: $eventName")
                        }
                    }
                }
                params.putBoolean("location_granted", location)
                // new_version is a fixed string literal, not read from the installed package info.
                params.putString("new_version", "80.0.167")
                EventTracker.logEvent("device_migrated", params)
            }
        }
    }

    /**
     * instance is lateinit and assigned in the class init block; reading appContext before any
     * PosseApplication exists throws UninitializedPropertyAccessException.
     */
    companion object { var ready = false; lateinit var instance: PosseApplication
        var trafficSource = TrafficSource("app")

        val appContext: Context; get() { return instance.applicationContext }

        fun applicationContext(): Context = appContext

        fun getContext(): Context = appContext

        /**
         * utm_source is preferred over the older "source" extra; after reading, all six extras are
         * removed, so a second call on the same Intent resets the source to "app" with empty
         * fields.
         */
        fun captureTraffic(intent: Intent) { val source = intent.getStringExtra("utm_source") ?: intent.getStringExtra("source")
            setTrafficSource(source, intent.getStringExtra("utm_medium"), intent.getStringExtra("utm_campaign"), intent.getStringExtra("utm_term"), intent.getStringExtra("utm_content"))
            intent.removeExtra("source"); intent.removeExtra("utm_source"); intent.removeExtra("utm_medium")
            intent.removeExtra("utm_campaign"); intent.removeExtra("utm_term"); intent.removeExtra("utm_content")
        }

        fun setTrafficSource(source: String?, medium: String?, campaign: String?, term: String?, content: String?) {
            // A null source becomes "app" and any other null field becomes an empty string; for
            // example, source "store" with nothing else set gives TrafficSource("store", "", "",
            // "", "").
            trafficSource = TrafficSource(source ?: "app", medium ?: "", campaign ?: "", term ?: "", content ?: "")
        }
    }

}
