package com.dallaza.client.mp5.lib.model

import java.io.Serializable

/**
 * A command the legacy client config holds.
 */
interface ClientCommandInterface : Serializable
