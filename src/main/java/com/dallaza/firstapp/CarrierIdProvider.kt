/*
 * Returns the carrier_id integer resource, read through DeviceInfo's context.
 */
package com.dallaza.firstapp

import app.support.DeviceInfo

object CarrierIdProvider: () -> Int {
    override fun invoke(): Int {
        val context = DeviceInfo.instance.context
        return context.resources.getInteger(R.integer.carrier_id)
    }
}
