/*
 * Reset command whose isHard flag defaults to false and can be set only inside the class.
 */
package com.dallaza.client.mp5.lib.model

import androidx.annotation.Keep

@Keep
class ResetCommand : ClientCommandInterface {
    var isHard: Boolean = false
        private set

    companion object {
        private const val serialVersionUID = -3618702329380826215L
    }
}
