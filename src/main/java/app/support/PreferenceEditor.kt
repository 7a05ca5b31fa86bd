package app.support

import android.annotation.SuppressLint
import android.content.SharedPreferences
import com.dallaza.firstapp.utils.mpToJSONObject

/**
 * Transactional type representing a changeset of changes to be applied to
 * shared preferences.
 *
 * After making changes, call [PreferenceEditor.apply] for asynchronous
 * changes or [PreferenceEditor.commit] for synchronous changes.
 */
@SuppressLint("CommitPrefEdits")
class PreferenceEditor(val possePreferences: PreferenceStore) {
    /**
     * One editor per instance, so every put is batched until apply() or commit() writes them
     * together.
     */
    private val editor = possePreferences.prefs.edit()
    private var changedKeys = ArrayList<String>()

    /**
     * Asynchronously apply changes to shared preferences, then notifies registered listeners
     * with a list of changed keys.
     *
     * @return the editor
     */
    fun apply(): PreferenceEditor {
        // Listeners run right after the write is queued, then the key list is reset so a reused
        // editor does not report the same keys again.
        editor.apply()
        notifyListeners()
        changedKeys.clear()
        return this
    }

    /**
     * Synchronous version of [apply].
     *
     * @return the editor
     */
    fun commit(): PreferenceEditor {
        editor.commit()
        notifyListeners()
        changedKeys.clear()
        return this
    }

    private fun notifyListeners() {
        if (changedKeys.isNotEmpty()) {
            // Listeners get a copy, so the changedKeys.clear() after notifying cannot empty the
            // list they hold.
            val keys = changedKeys.toList()
            logDebug("[PREFERENCES] ${possePreferences.listeners.size} ${possePreferences.name} change listener(s) " +
                "invoked: $changedKeys")

            for (listener in possePreferences.listeners) {
                listener.invoke(keys)
            }
        }
    }

    /**
     * Sets the specified value, or remove it if value is null.
     */
    fun putValue(key: String, o: Any?): PreferenceEditor {
        return when {
            // remove the stored entry when the value is null
            o == null && key in possePreferences -> {
                // Removals are not added to changedKeys, so listeners are not told about them. A
                // null for an absent key equals the missing stored value and falls to the no-op
                // branch.
                editor.remove(key)
                this
            }
            // if changed, set it
            (if (o is Double) o.toRawBits() else o) != possePreferences.prefs.all[key] -> {
                // Doubles are stored as their raw Long bits, so they read back as a Long.
                when (o) {
                    is Int -> editor.putInt(key, o)
                    is Long -> editor.putLong(key, o)
                    is Float -> editor.putFloat(key, o)
                    is Boolean -> editor.putBoolean(key, o)
                    is Double -> editor.putLong(key, o.toRawBits())
                    else -> editor.putString(key, o.toString())
                }

                changedKeys.add(key)
                logDebug("Preference '$key' set: $o")
                this
            }
            // else unchanged, so do nothing.
            else -> this
        }
    }

    /**
     * Sets the result of the specified supplier's expression only if there is no already-set
     * value for the specified key.
     */
    fun putLazy(key: String, value: () -> Any?): PreferenceEditor =
        if (key !in possePreferences) {
            // The supplier runs only when the key is absent, so a costly default is never computed
            // needlessly.
            putValue(key, value())
        } else {
            this
        }

    /**
     * Stores a JSON representation of [map] into a string value at [key].
     */
    fun save() = apply()

    operator fun set(key: String, o: Any?) {
        putValue(key, o)
    }

    fun <K, V> putMap(key: String, map: Map<K, V>) {
        // This bypasses changedKeys and the change check, so listeners are never notified of map
        // writes.
        editor.putString(key, map.mpToJSONObject().toString())
    }
}
