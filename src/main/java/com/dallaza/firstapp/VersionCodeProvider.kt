/*
 * Returns a fixed version code after first touching DeviceInfo.instance.
 */
package com.dallaza.firstapp

import app.support.DeviceInfo

object VersionCodeProvider: () -> Int {
    override fun invoke(): Int {
        DeviceInfo.instance
        return 800167
    }
}
