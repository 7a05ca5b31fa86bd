/*
 * Supplies DeviceInfo's unique device ID as a nullable string to the bridge.
 */
package com.dallaza.firstapp

import app.support.DeviceInfo

object DeviceIdProvider: () -> String? {
    override fun invoke() = DeviceInfo.instance.uniqueId
}
