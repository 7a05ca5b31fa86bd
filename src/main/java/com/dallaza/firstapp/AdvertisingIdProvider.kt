/*
 * Supplies DeviceInfo's advertising ID as a nullable string to the bridge.
 */
package com.dallaza.firstapp

import app.support.DeviceInfo

object AdvertisingIdProvider: () -> String? {
    override fun invoke() = DeviceInfo.instance.advertisingId
}
