/*
 * Reads Firebase Remote Config values with a local fallback: each getter takes the config value
 * unless its source is static, meaning neither a fetched nor an in-app default value exists, and
 * then uses the defaults map. fetch downloads values and activate makes fetched values visible to
 * the getters, so a fetch only takes effect after a later activate. String-based helpers build on
 * getString to parse JSON, split lists and check a URL's host against an allowlist.
 */
package app.support

import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfig.VALUE_SOURCE_STATIC
import com.google.firebase.remoteconfig.ktx.get
import org.json.JSONException
import org.json.JSONObject
import java.net.URI
import java.net.URISyntaxException
import java.util.ArrayList
import java.util.regex.Pattern

object RemoteConfigHelper {
    // Fallback values used when a key only has a static source
    var defaults: Map<String, String> = emptyMap()

    /**
     * Returns the task so callers can wait on it; the listeners only log.
     */
    fun activate(): Task<Boolean> {
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val activateTask = mFirebaseRemoteConfig.activate()
            .addOnSuccessListener {
                logDebug("[CONFIG] Activated previously fetched values")
            }.addOnFailureListener { e ->
                logError("[CONFIG] Failed to activate previously fetched values", e)
            }
        return activateTask
    }

    /**
     * interval is the minimum age in seconds cached values must reach before a new network fetch;
     * fetched values stay inactive until activate.
     */
    fun fetch(interval:Long) : Task<Void> {
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        logDebug("[CONFIG] Fetch interval is $interval seconds")
        val fetchTask = mFirebaseRemoteConfig.fetch(interval).addOnSuccessListener {
            logDebug("[CONFIG] Fetched new values")
        }
        return fetchTask
    }

    fun getBoolean(key: String): Boolean {
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        // A value asBoolean cannot read, such as "maybe", is logged and treated as false rather
        // than using defaults; a static source uses the defaults entry, and a missing entry gives
        // "".toBoolean(), which is false.
        return  mFirebaseRemoteConfig[key].takeIf { config ->
            config.source != VALUE_SOURCE_STATIC
        }?.run {
            try {
                asBoolean()
            } catch (e: IllegalArgumentException) {
                logDebug("[CONFIG] Defaulting boolean value ${asString()} to false")
                false
            }
        }
        ?: getDefault(key).toBoolean()
    }

    fun getDefault(key: String) = defaults[key] ?: ""

    @Throws(JSONException::class)
    fun getJson(key: String): JSONObject {
        // A missing or blank value parses as an empty object; any other text must be valid JSON or
        // the JSONException reaches the caller.
        val config = getString(key).orEmpty().ifBlank { "{}" }
        val json = JSONObject(config)
        return json
    }

    /**
     * Splits on runs of whitespace, commas and semicolons and drops repeats in first-seen order:
     * "a ;b,a" gives [a, b]. A leading separator yields an empty first entry, so ",a" gives ["",
     * a].
     */
    fun getList(key: String): List<String> {
        val config = getString(key)
        return if (config.isBlank()) {
            ArrayList()
        } else {
            val pattern = Pattern.compile("[\\s,;]+")
            val matcher = pattern.matcher(config)
            val result: List<String>
            if (!matcher.find()) {
                result = listOf(config)
            } else {
                val parts = ArrayList<String>(10)
                var lastStart = 0
                do {
                    parts.add(config.subSequence(lastStart, matcher.start()).toString())
                    lastStart = matcher.end()
                } while (matcher.find())
                parts.add(config.subSequence(lastStart, config.length).toString())
                result = parts
            }
            result.distinct()
        }
    }

    fun getLong(key: String): Long {
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        // asLong reads the config value as a number; the fallback parses the defaults entry with
        // toLong.
        return  mFirebaseRemoteConfig[key].takeIf { config ->
           config.source != VALUE_SOURCE_STATIC
        }?.run { asLong() } ?: getDefault(key).toLong()
    }

    @JvmStatic
    fun getString(key: String): String {
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        return  mFirebaseRemoteConfig[key].takeIf { config ->
           config.source != VALUE_SOURCE_STATIC
        }?.run { asString() } ?: getDefault(key)
    }

    /**
     * Checks the URL's host against a semicolon-separated list read from config: host
     * news.example.com matches entry example.com through the dot suffix, while notexample.com does
     * not.
     */
    fun isAllowedSite(siteUrl: String): Boolean {
        // Empty entries would match every site
        val allowlist = getString("mobile_posse_sites").split(";").map { it.trim() }.filter { it.isNotEmpty() }
        // A URL that cannot be parsed is rejected.
        val host = hostOf(siteUrl) ?: return false
        val matches = allowlist.any { entry ->
            val domain = entry.lowercase()
            host == domain || host.endsWith(".$domain")
        }
        return matches
    }

    private fun hostOf(url: String): String? = try {
        (URI(url.trim()).host ?: URI("http://${url.trim()}").host)?.lowercase()
    } catch (e: URISyntaxException) {
        null
    }

}
