/*
 * Shell refresh command with a private force flag, default false, and an integer version, default
 * 0.
 */
package com.dallaza.client.mp5.lib.model

import androidx.annotation.Keep

@Keep
class RefreshShellCommand  : ClientCommandInterface {

    private var force = false
    private var version = 0

    companion object {
        private const val serialVersionUID = 6005598925738960743L
    }
}
