package com.dallaza.client.mp5.lib.model

/**
 * An action that runs the commands it holds.
 */
interface ClientCommandExecutor {
    val cmds: List<ClientCommand>?
}
