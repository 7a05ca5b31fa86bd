/*
 * Serializes the entries of DeviceInfo's stored preferences into one JSON object string. Int,
 * Long, Float and Boolean values keep their JSON types, and every other value becomes a string.
 */
package com.dallaza.firstapp

import com.google.gson.JsonObject
import app.support.DeviceInfo

object DeviceInfoProvider: () -> String {
    override fun invoke(): String {
        // Left empty, so the filter below lets every key through.
        val props = emptyArray<String>()
        val results = JsonObject()
        for ((key, value) in DeviceInfo.store.prefs.all) {
            // Only the requested properties are included; no requested properties means all of them
            if (props.isNotEmpty() && !props.contains(key)) {
                continue
            }
            // A string set falls to else and becomes its toString text, not a JSON array, and a
            // null value becomes the text null.
            when (value) {
                is Int -> results.addProperty(key, value)
                is Long -> results.addProperty(key, value)
                is Float -> results.addProperty(key, value)
                is Boolean -> results.addProperty(key, value)
                else -> results.addProperty(key, value.toString())
            }
        }
        return results.toString()
    }
}
