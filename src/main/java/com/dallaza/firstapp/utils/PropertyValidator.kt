package com.dallaza.firstapp.utils

import app.support.AppLog

/**
 * Fits Analytics parameter and user-property names and values into the lengths Analytics accepts.
 * A name that Analytics would refuse fails; a long value is truncated, or split over numbered keys
 * for the names added with [addAlwaysChunked].
 */
class PropertyValidator {
    var logId = "Property"
    var maxKeyLength = 40
    var maxValueLength = 100
    var warnOnTruncate = true
    private val alwaysTruncate = HashSet<String>()
    private val alwaysChunked = HashSet<String>()

    fun addAlwaysTruncate(vararg names: String) {
        alwaysTruncate.addAll(names)
    }

    fun addAlwaysChunked(vararg names: String) {
        alwaysChunked.addAll(names)
    }

    fun validateStringProperty(name: String, value: String, callback: (String, String, Result<Unit>) -> Unit) {
        if (!name.matches(validName) || name.length > maxKeyLength) {
            AppLog.logDebug("$logId '$name' has an invalid name")
            callback(name, value, Result.failure(IllegalArgumentException("$logId '$name' has an invalid name")))
            return
        }
        when {
            value.length <= maxValueLength -> callback(name, value, Result.success(Unit))
            name in alwaysChunked -> value.chunked(maxValueLength).forEachIndexed { index, chunk ->
                val suffix = "_${index + 1}"
                callback(name.take(maxKeyLength - suffix.length) + suffix, chunk, Result.success(Unit))
            }
            else -> {
                if (warnOnTruncate && name !in alwaysTruncate) {
                    AppLog.logDebug("$logId '$name' truncated to $maxValueLength characters")
                }
                callback(name, value.take(maxValueLength), Result.success(Unit))
            }
        }
    }

    private companion object {
        val validName = Regex("[A-Za-z][A-Za-z0-9_]*")
    }
}
