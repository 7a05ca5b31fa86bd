/*
 * Top-level helpers for unit conversion, text measurement, date formatting, Java serialization,
 * resource lookup, index clamping and URL placeholder filling, plus the AppUtils object that
 * forwards to them. Most helpers read resources through PosseApplication.appContext and device
 * values through DeviceInfo.instance. replaceUrlPlaceholders collects DeviceInfo,
 * RemoteConfigHelper and, when needed, LocationTracker values into a map keyed by UrlPlaceholder
 * tokens. It then rewrites the URL in three passes. getFormattedString calls setAppLocale before
 * each lookup, so it changes the process-wide default Locale as a side effect.
 */
package com.dallaza.firstapp

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.StaticLayout
import android.text.TextPaint
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.RequiresApi
import androidx.core.content.res.ResourcesCompat
import com.google.gson.JsonObject
import com.dallaza.firstapp.utils.mpOptAsString
import com.dallaza.firstapp.utils.replaceFromMap
import com.dallaza.firstapp.utils.replaceFromRemoteConfig
import app.support.AppLog
import app.support.DeviceInfo
import app.support.LocationTracker
import app.support.RemoteConfigHelper
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.ceil

/**
 * Converts pixels to DP
 */
fun pxToDp(px: Int): Int {
    // Int divided by Float density gives a Float, and ceil rounds up: 100 px at density 2.625
    // gives 38.09, returned as 39.
    return ceil(px / Resources.getSystem().displayMetrics.density).toInt()
}

/**
 * Converts DP to pixels
 */
fun dpToPx(dp: Int): Int {
    // Rounds up, so 10 dp at density 2.625 gives 26.25 px, returned as 27.
    return ceil(dp * Resources.getSystem().displayMetrics.density).toInt()
}

/**
 * Converts SP to pixels
 */
fun spToPx(sp: Int): Int {
    // Uses scaledDensity, so the result follows the user's font-size setting as well as screen
    // density.
    return ceil(sp * Resources.getSystem().displayMetrics.scaledDensity).toInt()
}

/**
 * Measures text height in dp
 */
fun measureTextHeight(text: String, font: Int, fontSize: Int, maxWidth: Int, maxLine: Int): Int {
    // fontSize is taken in sp and maxWidth in dp; both become pixels for layout, and the laid-out
    // pixel height is converted back to dp.
    val posseApp = PosseApplication.appContext
    val textPaint = TextPaint()
    textPaint.textSize = spToPx(fontSize).toFloat()
    textPaint.typeface = ResourcesCompat.getFont(posseApp, font)
    val stLayoutBuilder = StaticLayout.Builder.obtain(text, 0, text.length, textPaint, dpToPx(maxWidth))
    // Lines beyond maxLine are not laid out, so the height is capped at maxLine lines.
    stLayoutBuilder.setMaxLines(maxLine)
    val staticLayout = stLayoutBuilder.build()
    return pxToDp(staticLayout.height)
}

/**
 * Always formats the current time, not a supplied date; the default Locale.US is used regardless
 * of the app locale.
 */
fun formatDate(
    pattern: String,
    timeZone: TimeZone = TimeZone.getDefault(),
    locale: Locale = Locale.US
): String {
    val simpleDateFormat = SimpleDateFormat(pattern, locale)
    simpleDateFormat.timeZone = timeZone
    return simpleDateFormat.format(Date())
}

/**
 * The receiver string is the pattern, so "HH:mm".formatDate() gives the current hour and minute.
 */
fun String.formatDate(): String = formatDate(this)

/**
 * Serialize Object
 */
@Throws(IOException::class)
fun serialize(obj: Any): ByteArray {
    return ByteArrayOutputStream().use { out ->
        ObjectOutputStream(out).use { oos ->
            oos.writeObject(obj)
            // The byte array is read from the underlying buffer inside the ObjectOutputStream
            // block, before either stream is closed.
            out.toByteArray()
        }
    }
}

/**
 * Deserialize Object
 */
@Suppress("UNCHECKED_CAST")
@Throws(IOException::class, ClassNotFoundException::class)
fun <T> deserialize(data: ByteArray): T {
    return ByteArrayInputStream(data).use { bis ->
        ObjectInputStream(bis).use { ois ->
            ois.readObject() as T
        }
    }
}

fun fileExists(name: String):Boolean {
    val context = PosseApplication.appContext
    // getFileStreamPath resolves the name inside the app's private files directory, so only files
    // written through openFileOutput-style names are found.
    val file = context.getFileStreamPath(name)
    return file != null && file.exists()
}

/**
 * Gets string from string resource, optionally with placeholders
 */
fun getFormattedString(resId: Int, vararg formatArgs: Any): String {
    val context = PosseApplication.appContext
    // Applies DeviceInfo's supported language to the app context first, so the string resolves in
    // that language; this also resets Locale.getDefault().
    context.setAppLocale()
    return context.resources.getString(resId, *formatArgs)
}

/**
 * Gets a color resource, by default from the application context.
 * @return Color int (with alpha)
 */
@RequiresApi(Build.VERSION_CODES.M)
@ColorInt
fun getColor(@ColorRes colorRes: Int,
             colorContext: Context = PosseApplication.appContext): Int {
    return colorContext.resources.getColor(colorRes, null)
}

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
fun getDrawableByName(resName: String): Drawable? {
    val context = PosseApplication.appContext
    // An unknown resName makes getIdentifier return 0, and getDrawable then throws
    // Resources.NotFoundException instead of returning null.
    return context.resources.getDrawable(
        context.resources.getIdentifier(resName, "drawable", context.packageName), null
    )
}

/**
 * Returns [number] if it lies in 0 until [length]; otherwise 0 or the last index,
 * depending on the sign of [number] and [isBoxing]. Returns -1 when [length] is not positive.
 */
internal fun resolveIndex(number: Int?, length: Int, isBoxing: Boolean): Int {
    if (length-1 < 0) {
        return -1
    }
    // A null number maps to 0 only after length is known to be positive.
    if (number == null) {
        return 0
    }
    val range: IntRange = 0..(length-1)
    if (number in range) {
        return number as Int
    }
    // With length 5: number 7 and isBoxing false gives 4, and -2 gives 0; with isBoxing true, -2
    // gives 4 and 7 gives 0.
    return if (number < 0 == isBoxing) length-1 else 0
}

fun Map<String, String>.toParams(): JsonObject {
    val result = JsonObject()
    for (key in this.keys) {
        // The key comes from keys, so the lookup is never null; each value is added as a JSON
        // string property.
        result.addProperty(key, this[key])
    }
    return result
}

fun <T: Any> List<T>?.getOrNull(index: Int, default: T? = null): T? {
    // A null list, a negative index or an index past the end all return the default.
    if (this == null || index <= -1 || index >= this.size) {
        return default
    }
    return this[index]
}

/**
 * Replaces url placeholders with correct device values
 */
fun replaceUrlPlaceholders(url: String, vararg placeholderValues: Pair<UrlPlaceholder, String>): String {
    // Device values keyed by token; UID and UUID both fall back to "no_uid", and DNT falls back to
    // an empty string.
    val placeholderMap: MutableMap<String, String?> = hashMapOf(
        UrlPlaceholder.UID.placeholder to (DeviceInfo.instance.uniqueId ?: "no_uid"),
        UrlPlaceholder.UUID.placeholder to (DeviceInfo.instance.uniqueId ?: "no_uid"),
        UrlPlaceholder.AAID.placeholder to DeviceInfo.instance.advertisingId,
        UrlPlaceholder.COHORT.placeholder to DeviceInfo.instance.cohort?.toString(),
        UrlPlaceholder.LANG.placeholder to DeviceInfo.instance.supportedLanguage,
        UrlPlaceholder.CONTENT_LANG.placeholder to DeviceInfo.instance.supportedLanguage,
        UrlPlaceholder.PARTNER.placeholder to DeviceInfo.instance.context.resources.getString(R.string.partner_attribute),
        UrlPlaceholder.APP_VERSION.placeholder to "80.0.167",
        UrlPlaceholder.APP_VERSION_CODE.placeholder to 800167.toString(),
        UrlPlaceholder.DNT.placeholder to (DeviceInfo.instance.doNotTrack?.toString() ?: ""),
        UrlPlaceholder.CONTENT_DOMAIN.placeholder to RemoteConfigHelper.getString("content_domain"),
        UrlPlaceholder.USER_AGENT.placeholder to URLEncoder.encode(
            System.getProperty("http.agent") ?: "", "utf-8"),
        UrlPlaceholder.TIMESTAMP.placeholder to System.currentTimeMillis().toString(),
        UrlPlaceholder.HOUR.placeholder to formatDate("HH00"),
        UrlPlaceholder.DARK_MODE.placeholder to DeviceInfo.instance.isDarkTheme.toString(),
        UrlPlaceholder.MNC_MCC.placeholder to DeviceInfo.instance.simOperator
    )

    // Location data is fetched only when the URL actually contains a location token.
    if (url.contains(UrlPlaceholder.LONGITUDE.placeholder) ||
        url.contains(UrlPlaceholder.LATITUDE.placeholder) ||
        url.contains(UrlPlaceholder.COUNTRY.placeholder)
    ) {
        val locationToValues = LocationTracker.getLocationData()
        placeholderMap[UrlPlaceholder.LONGITUDE.placeholder] =
            locationToValues["lng"]?.let { it.mpOptAsString() }
        placeholderMap[UrlPlaceholder.LATITUDE.placeholder] =
            locationToValues["lat"]?.let { it.mpOptAsString() }
        placeholderMap[UrlPlaceholder.COUNTRY.placeholder] =
            locationToValues["country"]?.let { it.mpOptAsString() }
    }
    // Caller-supplied pairs are applied first, so they take precedence over the device values for
    // the same token.
    var finalUrl = url.replaceFromMap(
        placeholderValues.buildPlaceholderMap()
    )
    finalUrl = finalUrl.replaceFromMap(placeholderMap)
    // Runs last, after every fixed token is filled.
    finalUrl = finalUrl.replaceFromRemoteConfig()

    AppLog.logDebug("Transformed URL from $url to $finalUrl")
    return finalUrl
}

fun Array<out Pair<UrlPlaceholder, String>>.buildPlaceholderMap(): Map<String, String> {
    val result: MutableMap<String, String> = hashMapOf()
    // If two pairs share a placeholder, the later pair overwrites the earlier one.
    forEach { pair ->
        result[pair.first.placeholder] = pair.second
    }
    return result
}

fun Context.setAppLocale() {
    val locale = Locale(DeviceInfo.instance.supportedLanguage)
    // Changes the JVM-wide default Locale, not just this context, and then pushes the locale into
    // this context's resource configuration.
    Locale.setDefault(locale)
    val config: Configuration = resources.configuration
    config.setLocale(locale)
    resources.updateConfiguration(config, resources.displayMetrics)
}

/**
 * The object form the callers use; each member forwards to the functions above.
 */
object AppUtils {
    fun pxToDp(px: Int) = com.dallaza.firstapp.pxToDp(px)
    /**
     * Unlike the top-level function, this returns the pixel value as Float.
     */
    fun spToPx(sp: Int) = com.dallaza.firstapp.spToPx(sp).toFloat()
    fun measureTextHeight(text: String, font: Int, fontSize: Int, maxWidth: Int, maxLine: Int) =
        com.dallaza.firstapp.measureTextHeight(text, font, fontSize, maxWidth, maxLine)
    fun formatDate(pattern: String) = com.dallaza.firstapp.formatDate(pattern)
    fun serialize(obj: Any) = com.dallaza.firstapp.serialize(obj)
    @JvmStatic fun getFormattedString(resId: Int, vararg formatArgs: Any) = com.dallaza.firstapp.getFormattedString(resId, *formatArgs)
    fun getString(resId: Int, vararg formatArgs: Any) = com.dallaza.firstapp.getFormattedString(resId, *formatArgs)
    fun getColor(colorRes: Int, context: Context) = com.dallaza.firstapp.getColor(colorRes, context)
    fun resolveColor(colorRes: Int, context: Context) = getColor(colorRes, context)
    @JvmStatic fun getColorWithDefaultContext(colorRes: Int) = com.dallaza.firstapp.getColor(colorRes)
    fun resolveIndex(number: Int?, length: Int, defaultNegative: Boolean) =
        com.dallaza.firstapp.resolveIndex(number, length, defaultNegative)
    fun <T : Any> getOrNull(list: List<T>?, index: Int) = list.getOrNull(index)
    fun <T : Any> getOrDefault(list: List<T>?, index: Int) = list.getOrNull(index)
    fun mapToParams(map: Map<String, String>) = map.toParams()
    /**
     * Fills only device, location and remote-config values, because no caller pairs are passed.
     */
    @JvmStatic fun prepareUrl(url: String) = replaceUrlPlaceholders(url)
    fun replaceUrlPlaceholders(url: String, vararg placeholderValues: Pair<UrlPlaceholder, String>) =
        com.dallaza.firstapp.replaceUrlPlaceholders(url, *placeholderValues)
    fun setAppLocale(context: Context) = context.setAppLocale()
}
