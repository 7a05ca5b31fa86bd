/*
 * Reports whether DeviceInfo currently sees the keyguard as locked.
 */
package com.dallaza.firstapp

import app.support.DeviceInfo

object KeyguardStateProvider: () -> Boolean {
    override fun invoke() = DeviceInfo.instance.isKeyguardLocked
}
