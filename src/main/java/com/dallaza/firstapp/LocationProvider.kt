/*
 * Returns the LocationTracker's current location data converted with toString.
 */
package com.dallaza.firstapp

import app.support.LocationTracker

object LocationProvider: () -> String {
    override fun invoke(): String {
        val tracker = LocationTracker.instance
        return tracker.getLocationData().toString()
    }
}
