/*
 * Abstract Serializable base with no members, extended by TimeWindow and PersistedTypedJsonData.
 */
package com.dallaza.client.mp5.lib.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
abstract class JsonizableImpl : Serializable {
    companion object {
        private const val serialVersionUID = 8232545482822401416L
    }
}
