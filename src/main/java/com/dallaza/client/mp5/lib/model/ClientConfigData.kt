package com.dallaza.client.mp5.lib.model

import androidx.annotation.Keep
import com.dallaza.client.mp5.lib.persistence.PersistedTypedJsonData

/**
 * One entry of the legacy serialised clientconfig table: a typed map of settings.
 */
@Keep
class ClientConfigData : PersistedTypedJsonData() {
    companion object {
        private const val serialVersionUID = 1L
    }
}
