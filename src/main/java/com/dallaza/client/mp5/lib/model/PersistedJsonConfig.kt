/*
 * Abstract Serializable base that gives each persisted config a private, nullable type string.
 */
package com.dallaza.client.mp5.lib.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
abstract class PersistedJsonConfig: Serializable {

    private var type: String? = null

    companion object {
        private const val serialVersionUID = -1293027168998331737L
    }

}
