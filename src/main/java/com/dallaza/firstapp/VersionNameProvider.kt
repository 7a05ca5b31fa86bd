/*
 * Returns a fixed version name string after first touching DeviceInfo.instance.
 */
package com.dallaza.firstapp

import app.support.DeviceInfo

object VersionNameProvider: () -> String {
    override fun invoke(): String {
        DeviceInfo.instance
        return "80.0.167"
    }
}
