/*
 * Exposes device and app state as read-only properties: some are read live from Android system
 * services on each access, others come from a PreferenceStore named by SUBTREE. updateProperties
 * gathers locale, carrier, browser versions, time zone, overlay permission, low-RAM status and a
 * remote-config schedule flag into one editor and commits them, so stored getters such as
 * language, simOperator and chromeVersion reflect what was last written there. Before any write,
 * those getters return null or their fallback. Context access goes through
 * PosseApplication.applicationContext().
 */
package app.support

import android.app.ActivityManager
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.telephony.TelephonyManager
import com.dallaza.firstapp.PosseApplication
import com.dallaza.firstapp.permissions.PermissionUtil
import com.dallaza.firstapp.utils.DefaultScope
import java.security.SecureRandom
import java.util.TimeZone
import java.util.UUID

object DeviceInfo {

    /**
     * Lets Java callers reach the singleton as DeviceInfo.instance.
     */
    @JvmField val instance: DeviceInfo = this
    val scope = DefaultScope()
    /**
     * Store that the stored getters, saveFcmToken and updateProperties all use; the key constants
     * below name its entries.
     */
    val store = PreferenceStore(name = SUBTREE)

    /**
     * Falls back to "000000" when nothing is stored, the same value updateProperties writes when
     * the SIM reports a blank operator, so callers get one fallback in both cases.
     */
    val simOperator: String get() = store.getOrDefault(SIM_OPERATOR, "000000")
    val uniqueId get() = store.getValue<String?>(UNIQUE_ID)
    val advertisingId: String? get() = store.getValue<String?>(ADVERTISING_ID)
    val fcmToken: String? get() = store.getValue<String?>(FCM_TOKEN)
    val chromeVersion: String? get() = store.getValue<String?>(CHROME_VERSION)
    /**
     * Holds a number from 1 to 99 drawn in updateProperties, or null before a value is written.
     */
    val cohort get() = store.getValue<Int?>(COHORT)
    val doNotTrack get() = store.getValue<Boolean?>(DNT)
    val language get() = store.getValue<String?>(LANGUAGE)
    /**
     * Returns the stored language only if remote config's supported_languages list contains it,
     * else "en"; e.g. stored "fr" against a list of "en" and "es" gives "en", and a null or blank
     * language also gives "en".
     */
    val supportedLanguage: String
        get() {
            val payloadLanguage = language
            return if (!payloadLanguage.isNullOrBlank()) {
                val supportedLanguages = RemoteConfigHelper.getList("supported_languages")
                if (supportedLanguages.contains(payloadLanguage)) payloadLanguage else "en"
            } else "en"
        }
    val androidGo get() = store.getValue<Boolean?>(ANDROID_GO)

    val context: Context get() = PosseApplication.applicationContext()

    /**
     * On Android 11 and later this asks ActivityManager directly; earlier it infers a low-RAM
     * build from preinstalled lite apps. The non-short-circuit or means the search and assistant
     * lookups both run each time, while the YouTube lookup runs only when the Gmail one is true.
     */
    val isLowRamDevice: Boolean
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // Android 11
            (PosseApplication.applicationContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isLowRamDevice
        } else {
            isSystemPackage(GOOGLE_OK_GO_SEARCH) or
                    isSystemPackage(GOOGLE_OK_GO_ASSISTANT) or
                    (isSystemPackage(GOOGLE_OK_GO_GMAIL) && isSystemPackage(GOOGLE_OK_GO_YOUTUBE))
        }

    val isKeyguardLocked: Boolean
        get() = (context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isKeyguardLocked
    val isPhoneIdle: Boolean
        get() {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            return when {
                // From API 31 this skips callState entirely and reports idle, so on those versions
                // the phone always counts as idle.
                Build.VERSION.SDK_INT >= 31 -> true
                else -> telephonyManager.callState == TelephonyManager.CALL_STATE_IDLE
            }
        }

    val isConnected: Boolean
        get() {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // A null active network gives false without checking anything else.
            val activeNetwork = connectivityManager.activeNetworkInfo
            logDebug("isConnected - connectivityManager =$connectivityManager activeNetwork=${activeNetwork}")
            return activeNetwork != null && activeNetwork.isConnected
        }

    val isDozeMode: Boolean get() = (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isDeviceIdleMode

    val isPluggedIn: Boolean
        get() {
            // Registering a null receiver for the sticky battery broadcast just returns the last
            // battery intent without registering anything. If that intent is null or lacks
            // EXTRA_PLUGGED (default -1), none of the three comparisons match and the result is
            // false.
            val batteryIntent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            val chargePlug = batteryIntent?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
            val usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB
            val acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC
            val wirelessCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS
            return usbCharge || acCharge || wirelessCharge
        }

    val isPowerSaveMode: Boolean
        get() = (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isPowerSaveMode

    val isInteractive: Boolean
        get() = (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isInteractive

    val isMetered: Boolean
        get() = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).isActiveNetworkMetered

    val isDarkTheme: Boolean
        get() {
            val configuration: Configuration = PosseApplication.applicationContext().resources.configuration
            val currentNightMode = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            // Reads a separate "DarkTheme" store: 1 forces light, 2 forces dark, anything else
            // (including -1 when unset) defers to the system night mode; e.g. preference 0 with
            // night mode on gives true.
            val themePreference = PreferenceStore(name = "DarkTheme").getValue<Int?>("dark_theme") ?: -1
            return when {
                themePreference == 1 -> false
                themePreference == 2 -> true
                currentNightMode == Configuration.UI_MODE_NIGHT_YES -> true
                else -> false
            }
        }

    /**
     * True when the package is installed and flagged as a system app or an updated system app; a
     * missing package or a null applicationInfo gives false.
     */
    private fun isSystemPackage(packageName: String): Boolean {
        val applicationInfo: ApplicationInfo? = try {
            context.packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES).applicationInfo
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        return if (applicationInfo != null) {
            (applicationInfo.flags and (ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0
        } else false
    }

    /**
     * A null token is passed to putValue as is, then written with commit.
     */
    fun saveFcmToken(token: String?) {
        PreferenceEditor(store).let {
            it.putValue(FCM_TOKEN, token)
            it.commit()
        }
    }

    @Suppress("DEPRECATION") // Deprecation in 24
    fun updateProperties(
        configuration: Configuration? = null
    ) {
        // Defaults to the resources' current configuration when no configuration is passed.
        val config: Configuration = configuration ?: context.resources.configuration
        // Only the first locale in the list is used on API 24 and later.
        val loc = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 24
            config.locales.get(0)
        } else {
            config.locale
        }
        val ctx = context
        val telephonyManager: TelephonyManager =
            ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        PreferenceEditor(store).apply {
            putLazy(UNIQUE_ID) {
                UUID.randomUUID().toString()
            }
            // nextInt(99) yields 0..98, so the cohort lies in 1..99; e.g. 0 becomes 1 and 98
            // becomes 99.
            putLazy(COHORT) { 1 + SecureRandom().nextInt(99) }
            val keyguardManager = ctx.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            putValue(DEVICE_SECURE, keyguardManager.isKeyguardSecure)
            putValue(CARRIER_NAME, telephonyManager.simOperatorName)
            val simOperator = telephonyManager.simOperator
            // Null or blank operator codes are normalized to the same "000000" fallback the
            // simOperator getter uses.
            putValue(SIM_OPERATOR, if (simOperator.isNullOrBlank()) "000000" else simOperator)
            // A browser that isn't installed, or has a null versionName, is stored as an empty
            // string.
            val chromePackageInfo = getPackageInfo("com.android.chrome")?.versionName ?: ""
            putValue(CHROME_VERSION, chromePackageInfo)
            val samsungPackageInfo = getPackageInfo("com.sec.android.app.sbrowser")?.versionName ?: ""
            putValue(SAMSUNG_VERSION, samsungPackageInfo)
            putValue(TIMEZONE, TimeZone.getDefault().id)
            putValue(OVERLAY, PermissionUtil.isOverlayPermAccepted(ctx))
            putValue(LOCALE, loc.toString())
            putValue(LANGUAGE, loc.language)
            putValue(ANDROID_GO, isLowRamDevice)
            var lightModeExperimentActive = false
            // Parses content_schedule as comma-separated key=value pairs. Pieces without exactly
            // one '=' are logged and skipped, and toBoolean is true only for "true" ignoring case,
            // so "a=true,b=no" yields a=true and b=false, which sets the flag because at least one
            // entry is false. A blank string leaves the map empty and the flag false.
            val rawSchedule = RemoteConfigHelper.getString("content_schedule")
            val schedule = mutableMapOf<String,Boolean>()
            if (rawSchedule.isNotBlank()) {
                rawSchedule.split(",").forEach {
                    val keyValue = it.split("=")
                    if (keyValue.size == 2) {
                        schedule.put(keyValue[0], keyValue[1].toBoolean())
                    } else {
                        val errorMessage = "Error parsing key/value pair \"$it\""
                        logError(errorMessage, Throwable(errorMessage))
                    }
                }
            }
            schedule.forEach {
                if (it.value == false) lightModeExperimentActive = true
            }
            putValue(LIGHT_SCHEDULE, lightModeExperimentActive)
            // Every value above is staged on one editor and committed together here.
            commit()
        }
    }

    /**
     * Returns null instead of throwing when the package isn't installed; flags default to 0.
     */
    private fun getPackageInfo(
        packageName: String,
        flags: Int = 0
    ): PackageInfo? =
        try {
            context.packageManager.getPackageInfo(packageName, flags)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }

    /**
     * SUBTREE is the store name and stays public; the private constants are keys within that
     * store.
     */
    const val SUBTREE = "device"
    private const val DNT = "dnt"
    private const val ADVERTISING_ID = "advertising_id"
    private const val ANDROID_GO = "android_go"
    private const val CARRIER_NAME = "carrier_name"
    private const val CHROME_VERSION = "chrome_version"
    private const val COHORT = "cohort"
    private const val DEVICE_SECURE = "device_secure"
    private const val FCM_TOKEN = "fcm_token"
    private const val LANGUAGE = "language"
    private const val LIGHT_SCHEDULE = "light_schedule"
    private const val LOCALE = "locale"
    private const val OVERLAY = "overlay"
    private const val SAMSUNG_VERSION = "samsung_version"
    private const val SIM_OPERATOR = "sim_operator"
    private const val TIMEZONE = "timezone"
    private const val UNIQUE_ID = "unique_id"

    /**
     * Lite app packages that isLowRamDevice checks as system apps before Android 11.
     */
    private const val GOOGLE_OK_GO_SEARCH = "com.google.android.apps.searchlite"
    private const val GOOGLE_OK_GO_ASSISTANT = "com.google.android.apps.assistant"
    private const val GOOGLE_OK_GO_GMAIL = "com.google.android.gm.lite"
    private const val GOOGLE_OK_GO_YOUTUBE = "com.google.android.apps.youtube.mango"
}
