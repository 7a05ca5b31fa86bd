/*
 * Holds one client command as optional native and JavaScript parts, both null by default.
 */
package com.dallaza.client.mp5.lib.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class ClientCommand : Serializable {

    var ntvCmd: NativeCommand? = null
    var jsCmd: JavaScriptCommand? = null

    companion object {
        private const val serialVersionUID = 4533914857319434641L
    }

}
