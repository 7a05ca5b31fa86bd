/*
 * Scheduled action that carries a list of client commands and inherits its timing settings from
 * ScheduledJsonAction.
 */
package com.dallaza.client.mp5.lib.model

import androidx.annotation.Keep
import java.util.Date

@Keep
class ScheduledCommandExecutor : ScheduledJsonAction(), ClientCommandExecutor {

    /**
     * Overrides cmds from ClientCommandExecutor. Callers can read it, but it is set only here and
     * stays null until then.
     */
    override var cmds: List<ClientCommand>? = null
        private set
    private var oneShot: Boolean = false
    private var id: String? = null
    private var expiration: Date? = null
    private var actionAttempts: Int = 0
    private var lastActionTime: Long = 0


    companion object {
        private const val serialVersionUID = 5800175492522567246L
    }


}
