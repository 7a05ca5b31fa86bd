/*
 * Carries a JavaScript command as a nullable string, with no further logic.
 */
package com.dallaza.client.mp5.lib.model

import androidx.annotation.Keep

@Keep
class JavaScriptCommand : ClientCommandInterface {

    var js: String? = null

    companion object {
        private const val serialVersionUID = -380291458651016699L
    }

}
