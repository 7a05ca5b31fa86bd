package com.dallaza.firstapp.utils

import android.net.Uri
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
