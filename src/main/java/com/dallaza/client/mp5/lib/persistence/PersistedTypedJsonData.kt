/*
 * Open, Serializable holder for a nullable map from String keys to values of any type.
 */
package com.dallaza.client.mp5.lib.persistence

import androidx.annotation.Keep
import com.dallaza.client.mp5.lib.model.JsonizableImpl

@Keep
open class PersistedTypedJsonData : JsonizableImpl() {

    /**
     * Serializing this object also serializes each map value, so every value must be Serializable.
     */
    var data: HashMap<String, Any>? = null
        private set

    companion object {
        private const val serialVersionUID = -6478574837792579455L
    }
}
