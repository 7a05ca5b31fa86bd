/*
 * Groups four optional command kinds: reset, shell refresh, push registration and push. All four
 * are private and null by default.
 */
package com.dallaza.client.mp5.lib.model

import androidx.annotation.Keep

@Keep
class NativeCommand  : ClientCommandInterface {

    private var resetCmd: ResetCommand? = null
    private var refreshShellCmd: RefreshShellCommand? = null
    private var pushRegistrationCommand: PushRegistrationCommand? = null
    private var pushCommand: PushCommand? = null

    companion object {
        private const val serialVersionUID = 1274062056169208632L
    }
}
