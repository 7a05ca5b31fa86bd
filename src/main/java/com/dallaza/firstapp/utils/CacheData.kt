package com.dallaza.firstapp.utils

import android.content.Context

/**
 * The app's cache directory.
 */
class CacheData {
    companion object {
        /**
         * Deletes everything in the cache directory; false if anything is left.
         */
        fun deleteCache(context: Context): Boolean {
            val cache = context.cacheDir ?: return false
            return cache.listFiles().orEmpty().all { it.deleteRecursively() }
        }
    }
}
