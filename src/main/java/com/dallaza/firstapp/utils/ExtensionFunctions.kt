package com.dallaza.firstapp.utils

import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.support.RemoteConfigHelper
import org.json.JSONArray
import android.os.Bundle
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import org.json.JSONObject

/**
 * Event payloads are Gson JsonObjects; these are the put forms the callers use. A null value is
 * stored as JSON null.
 */
fun JsonObject.putString(key: String, value: String?) = addProperty(key, value)

fun JsonObject.putNumber(key: String, value: Number?) = addProperty(key, value)

fun JsonObject.putBoolean(key: String, value: Boolean?) = addProperty(key, value)

fun JsonObject.putInt(key: String, value: Int?) = addProperty(key, value)

fun JsonObject.put(key: String, value: Any?) = when (value) {
    null -> add(key, JsonNull.INSTANCE)
    is JsonElement -> add(key, value)
    is Number -> addProperty(key, value)
    is Boolean -> addProperty(key, value)
    else -> addProperty(key, value.toString())
}

operator fun JsonObject.set(key: String, value: Any?) = put(key, value)

fun <K, V> Map<K, V>.mpToJSONObject(): JSONObject = JSONObject(mapKeys { it.key.toString() })

/**
 * Copies an event payload into an Analytics Bundle: numbers and booleans as they are, strings
 * through [validator], and nested objects flattened as "parent_child".
 */
fun Bundle.mpPutJsonObject(payload: JsonObject, validator: PropertyValidator, prefix: String = "") {
    for ((name, element) in payload.entrySet()) {
        val key = prefix + name
        when {
            element.isJsonObject -> mpPutJsonObject(element.asJsonObject, validator, key + "_")
            element.isJsonPrimitive && element.asJsonPrimitive.isNumber -> {
                val number = element.asNumber
                if (number is Double || number is Float) putDouble(key, number.toDouble()) else putLong(key, element.asLong)
            }
            element.isJsonNull -> Unit
            else -> validator.validateStringProperty(key, if (element.isJsonPrimitive) element.asString else element.toString()) { k, v, status ->
                status.onSuccess { putString(k, v) }
            }
        }
    }
}

/**
 * Adds the campaign parameters that [url] carries as utm_* query parameters.
 */
fun Bundle.mpPutUtmParams(url: String) {
    val uri = Uri.parse(url)
    if (uri.isOpaque) return
    for (name in listOf("source", "medium", "campaign", "term", "content")) {
        uri.getQueryParameter("utm_$name")?.let { putString(name, it) }
    }
}

fun JsonElement.mpOptAsString(): String? = if (isJsonNull) null else asString

/**
 * Replaces each key of [map] found in this string with its value; a null value leaves the key.
 */
fun String.replaceFromMap(map: Map<String, String?>): String {
    var result = this
    for ((key, value) in map) {
        if (value != null) result = result.replace(key, value)
    }
    return result
}

/**
 * Fills each "{key}" still in this string with the Remote Config value of that key, where it has
 * one.
 */
fun String.replaceFromRemoteConfig(): String = Regex("\\{([A-Za-z0-9_-]+)\\}").replace(this) { match ->
    RemoteConfigHelper.getString(match.groupValues[1]).ifEmpty { match.value }
}

fun List<String>.mpItemToIntOr(index: Int, default: Int): Int = getOrNull(index)?.toIntOrNull() ?: default

/**
 * The id of the push message that led to this intent.
 */
fun Intent.getFcmId(): String? = getStringExtra("mid")

/**
 * Set on an intent that re-delivers a push message later than it arrived.
 */
fun getFcmRetryType(intent: Intent): String? = intent.getStringExtra("retry_type")

/**
 * True when [number] is one of the numbers in the JSON array [json].
 */
fun findNumbInJsonList(json: String, number: Int?): Boolean {
    if (number == null || json.isBlank()) return false
    val list = JSONArray(json)
    return (0 until list.length()).any { list.optInt(it, Int.MIN_VALUE) == number }
}

/**
 * True when [url] contains one of [sites].
 */
fun isFound(sites: List<String>?, url: String): Boolean = sites.orEmpty().any { it.isNotEmpty() && url.contains(it) }

fun WebView.removeAndDestroy() {
    (parent as ViewGroup?)?.removeView(this)
    destroy()
}

/**
 * A switch track in [checkedColor] when checked and [otherColor] otherwise.
 */
fun setSwitchTrackColor(checkedColor: Int, otherColor: Int): ColorStateList = ColorStateListBuilder().apply {
    setColorState(ColorStateListBuilder.STATE_CHECKED, checkedColor)
    setColorState(ColorStateListBuilder.STATE_DEFAULT, otherColor)
}.build()

fun invokeClickHandler(handler: (View) -> Unit, view: View) = handler(view)

fun Intent.putExtraIfNotNull(key: String, value: Int?): Intent = if (value == null) this else putExtra(key, value)

/**
 * The element children of a node as name to text, e.g. `<ad><rating>4</rating></ad>` gives
 * rating=4.
 */
fun org.w3c.dom.Node.mapChildValues(): Map<String, String> {
    val values = LinkedHashMap<String, String>()
    for (i in 0 until childNodes.length) {
        val child = childNodes.item(i)
        if (child.nodeType == org.w3c.dom.Node.ELEMENT_NODE) values[child.nodeName] = child.textContent.trim()
    }
    return values
}
