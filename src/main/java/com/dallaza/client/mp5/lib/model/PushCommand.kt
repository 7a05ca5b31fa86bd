/*
 * Pairs an optional push configuration with an optional token; both are private and start null.
 */
package com.dallaza.client.mp5.lib.model

import androidx.annotation.Keep

@Keep
class PushCommand : ClientCommandInterface {

    private var config: PushConfig? = null
    private var token: String? = null

    companion object {
        private const val serialVersionUID = -6649220267414170358L
    }

}
