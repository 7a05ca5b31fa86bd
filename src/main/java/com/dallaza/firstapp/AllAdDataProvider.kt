/*
 * Builds one JSON string of device, location and app fields by combining DeviceInfo values, the
 * LocationTracker's location data, app resources and fixed literals. PosseBridge.getAllAdData
 * passes it to page script.
 */
package com.dallaza.firstapp

import com.google.gson.JsonObject
import app.support.DeviceInfo
import app.support.LocationTracker

object AllAdDataProvider: () -> String {
    override fun invoke(): String {
        val deviceInfo = DeviceInfo.instance
        val results = JsonObject()
        val locationInfo = LocationTracker.instance.getLocationData()

        val context = PosseApplication.appContext

        results.addProperty("uuID", deviceInfo.uniqueId)
        results.addProperty("androidID", deviceInfo.advertisingId)
        results.addProperty("androidAID", deviceInfo.advertisingId)
        results.addProperty("language", deviceInfo.language)

        // Fetch the location information and extract specific fields
        results.addProperty("lat", locationInfo.get("lat")?.asDouble)
        results.addProperty("lng", locationInfo.get("lng")?.asDouble)
        results.addProperty("country", locationInfo.get("country")?.asString)
        results.addProperty("city", "")
        results.addProperty("zip", "")
        // The cast is nullable, so a missing carrier_name entry yields null, while a stored value
        // of another type would throw ClassCastException.
        results.addProperty("carrier", DeviceInfo.store.get("carrier_name") as String?)
        results.addProperty("gender", "")
        results.addProperty("locSource", context.resources.getString(R.string.partner_attribute))
        // These version values are fixed here and match what VersionNameProvider and
        // VersionCodeProvider return.
        results.addProperty("mpAppVersion", "80.0.167")
        results.addProperty("appVersionCode", 800167)
        results.addProperty("appBundle", context.packageName)
        results.addProperty("appDomain", context.packageName)
        results.addProperty("appVer", "80.0.167")
        results.addProperty("dnt", deviceInfo.doNotTrack)
        results.addProperty("mnc_mcc", deviceInfo.simOperator)
        // ifadtrk is the inverse of dnt: it is true only when doNotTrack is exactly false.
        results.addProperty("ifadtrk", deviceInfo.doNotTrack == false)

        results.addProperty("darkMode", deviceInfo.isDarkTheme)

        return results.toString()
    }
}
