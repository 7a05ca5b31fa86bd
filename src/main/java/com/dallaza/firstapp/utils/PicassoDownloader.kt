/*
 * Gives Picasso an OkHttp client with a disk cache in the app cache directory, sized from the free
 * space of that volume. Properties initialize in declaration order: the directory is created, the
 * cache is sized over it, and then the client is built with the interceptor. load runs each
 * request through that client with Firebase performance tracing. shutdown closes the cache.
 */
package com.dallaza.firstapp.utils

import android.content.Context
import android.os.StatFs
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.squareup.picasso.Downloader
import java.io.File
import java.io.IOException
import kotlin.math.max
import kotlin.math.min
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Picasso downloader backed by an OkHttp disk cache. Responses that are not cacheable
 * (no-cache, no-store or no positive max-age) get a Cache-Control header with the given
 * `maxAge` so images are kept in the cache.
 */
class PicassoDownloader(context: Context, maxAge: Int = 86400) : Downloader {

    /**
     * This must stay above cache, which reads it during its own initialization.
     */
    private val cacheDir: File = createDefaultCacheDir(context)
    private val cache = Cache(
        cacheDir,
        calculateDiskCacheSize(cacheDir)
    )

    /**
     * This is registered as a network interceptor, so it runs before the cache decides whether to
     * store the response and the rewritten header controls that decision.
     */
    private val interceptor = Interceptor { chain ->
        val response = chain.proceed(chain.request())
        val cacheControl = response.cacheControl

        // OkHttp reports maxAgeSeconds as -1 when there is no max-age, so a response without
        // max-age is also rewritten. header() replaces any existing Cache-Control.
        return@Interceptor if (cacheControl.noCache || cacheControl.noStore || cacheControl.maxAgeSeconds <= 0) {
            response.newBuilder()
                .header("Cache-Control", "max-age=${maxAge}")
                .build()
        } else {
            response
        }
    }

    private val client = OkHttpClient.Builder()
        .apply {
            networkInterceptors().add(interceptor)
        }
        .cache(cache).build()

    private fun calculateDiskCacheSize(file: File): Long {
        var size = MIN_DISK_CACHE_SIZE

        try {
            val statFs = StatFs(file.absolutePath)
            // Uses one fiftieth of the volume. For example, a 32 GiB volume gives about 655 MiB,
            // which is then clamped down to 50 MiB.
            size = statFs.blockCountLong * statFs.blockSizeLong / 50
        } catch (_: IllegalArgumentException) {
        }

        // Keeps the size between 5 and 50 MiB. If StatFs throws, the size stays at the 5 MiB
        // minimum.
        return max(min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE)
    }

    private fun createDefaultCacheDir(context: Context): File {
        val cache = File(context.applicationContext.cacheDir, PICASSO_CACHE)
        if (!cache.exists()) {
            cache.mkdirs()
        }
        return cache
    }

    /** Executes the request through the caching client */
    override fun load(request: Request): Response = FirebasePerfOkHttpClient.execute(client.newCall(request))

    /** Closes the disk cache */
    override fun shutdown() {
        try {
            cache.close()
        } catch (_: IOException) {
        }
    }

    companion object {
        private const val PICASSO_CACHE = "picasso-cache"
        private const val MAX_DISK_CACHE_SIZE = 50L * 1024L * 1024L
        private const val MIN_DISK_CACHE_SIZE = 5L * 1024L * 1024L
    }
}
