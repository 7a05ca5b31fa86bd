/*
 * Push configuration whose url can be read from outside but is set only inside this class.
 */
package com.dallaza.client.mp5.lib.model

import androidx.annotation.Keep

@Keep
class PushConfig : PersistedJsonConfig() {

    var url: String? = null
        private set

    companion object {
        const val clientConfigType = "PushConfig"
        private const val serialVersionUID = 7212435128055490581L
    }

}
