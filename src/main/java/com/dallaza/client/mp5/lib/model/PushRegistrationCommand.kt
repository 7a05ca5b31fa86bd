/*
 * Push registration command with a single private force flag that defaults to false.
 */
package com.dallaza.client.mp5.lib.model

import androidx.annotation.Keep

@Keep
class PushRegistrationCommand  : ClientCommandInterface {

    private var force = false

    companion object {
        private const val serialVersionUID = 5675334328033868949L
    }

}
