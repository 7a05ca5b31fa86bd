/*
 * Reverse-geocodes one location to a country code, then saves the position fields and the country
 * in the location preference store. The country is then copied to the device info store, but only
 * when it differs from the value already there. The geocoder call blocks, and LocationChangedJob
 * runs this class on the IO dispatcher.
 */
package app.support

import android.location.Address
import android.location.Geocoder
import android.location.Location
import com.dallaza.firstapp.PosseApplication
import java.io.IOException

class LocationDataUpdate(private val location: Location) {

    fun run() {
        val appContext = PosseApplication.appContext
        val geocoder = Geocoder(appContext)
        var addresses: List<Address>? = null
        var lookupFailed = false
        try {
            // An IOException keeps the country already stored; a lookup with no result stores null.
            addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1)
        } catch (ignored: IOException) {
            lookupFailed = true
        }
        val country = when {
            // Falls back to the country saved by an earlier update, so a failed lookup does not
            // clear it.
            lookupFailed -> LocationTracker.store.getValue<String>("country")
            addresses.isNullOrEmpty() -> null
            else -> addresses[0].countryCode
        }
        // @formatter:off
        val editor = PreferenceEditor(LocationTracker.store)
        editor["lat"]    = location.latitude
        editor["lng"]    = location.longitude
        editor["country"]= country
        editor["acc"]    = location.accuracy
        editor["brng"]   = location.bearing
        editor["prvdr"]  = location.provider
        editor["date"]   = location.time
        editor.commit()
        // Null against null counts as unchanged.
        val prevCountry = DeviceInfo.store.getValue<String>("country")
        if (prevCountry != country) {
            val deviceEditor = PreferenceEditor(DeviceInfo.store)
            deviceEditor["country"] = country
            deviceEditor.commit()
        }
    }
}
