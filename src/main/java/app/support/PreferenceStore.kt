/*
 * Wraps one named private SharedPreferences file with typed reads and a block-style editor; the
 * companion keeps one wrapper per name, so repeated getInstance calls share state.
 */
package app.support

import android.content.Context
import android.content.SharedPreferences
import com.dallaza.firstapp.PosseApplication
import java.util.concurrent.CopyOnWriteArrayList

class PreferenceStore(val name: String) {
    val listeners = CopyOnWriteArrayList<(List<String>) -> Unit>()
    val prefs: SharedPreferences =
        PosseApplication.applicationContext().getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * Runs the caller's block against a PreferenceEditor bound to this store, then calls its apply
     * once after the whole block.
     */
    fun edit(changes: PreferenceEditor.() -> Unit) {
        val editor = PreferenceEditor(this)
        editor.changes()
        editor.apply()
    }

    fun addListener(listener: (List<String>) -> Unit) {
        listeners.add(listener)
    }

    operator fun contains(key: String): Boolean =
        prefs.contains(key)

    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(key: String): T? = try {
        prefs.all[key] as T?
    } catch (e: ClassCastException) {
        logError("[PREFERENCES] Problem retrieving preference: $key", e)
        null
    }

    operator fun get(key: String): Any? = getValue<Any?>(key)

    /**
     * Falls back to defaultValue both when the key is absent and when getValue returns null after
     * a cast failure.
     */
    fun <T> getOrDefault(key: String, defaultValue: T): T =
        getValue<T>(key) ?: defaultValue

    /**
     * Doubles are stored as the Long holding their raw bits; 4607182418800017408, for example,
     * reads back as 1.0.
     */
    fun getDouble(key: String) =
        getValue<Long>(key)?.let { Double.fromBits(it) }

    companion object {
        val instances = hashMapOf<String, PreferenceStore>()
        /**
         * Returns the cached store for name, creating it on first use, so every caller of a name
         * shares one listener list.
         */
        fun getInstance(name: String): PreferenceStore {
            return instances.getOrPut(name) {
                PreferenceStore(name)
            }
        }
    }
}
