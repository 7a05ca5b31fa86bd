/*
 * Singleton that asks for coarse location permission, subscribes to network location updates once
 * the permission is granted, and reports the last saved fix. Each update from the system is handed
 * to LocationChangedJob on a new coroutine, which writes the fix into the shared location store.
 * getLocationData later reads that store back into a JSON object. The store's enabled flag records
 * whether the last permission check found the permission granted.
 */
package app.support

import android.Manifest
import com.google.gson.JsonObject
import com.dallaza.firstapp.utils.putBoolean
import com.dallaza.firstapp.utils.putNumber
import com.dallaza.firstapp.utils.putString
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.dallaza.firstapp.PosseApplication
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object LocationTracker : LocationListener {

    // Stores are shared by name and created on first use
    @JvmField val instance: LocationTracker = this
    /**
     * LocationDataUpdate reads and writes this same store through LocationTracker.store.
     */
    val store = PreferenceStore.instances.getOrPut("location") { PreferenceStore("location") }
    /**
     * Resolved when the object is first accessed, so PosseApplication.appContext must already be
     * set by then.
     */
    private val locationManager: LocationManager =
        PosseApplication.appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Zero when no deny count has been saved. This object reads the value but never writes it.
     */
    val denyCount get() = store.getValue<Int>("deny_count") ?: 0

    fun hasCoarseLocationPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

    fun checkAndRequestPermission(activity: FragmentActivity, from: String) {
        val context = activity
        when {
            ContextCompat.checkSelfPermission(
                context,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED -> {
                // Minimum time is 0 ms and minimum distance is 2000 m, so an update is delivered
                // only after the device moves about 2 km, with no extra time limit.
                locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    0,
                    2000f,
                    this
                )
                val editor = PreferenceEditor(store)
                editor["enabled"] = true
                editor.commit()
            }

            else -> {
                val editor = PreferenceEditor(store)
                editor["enabled"] = false
                editor.commit()
                // From onboarding the request is always made. Elsewhere it is made only while
                // denyCount is 0, so a user who has denied once is not asked again outside
                // onboarding. The result returns to the activity under request code 101.
                if (from == "onboarding") {
                    ActivityCompat.requestPermissions(
                        activity,
                        arrayOf(android.Manifest.permission.ACCESS_COARSE_LOCATION),
                        101
                    )
                } else {
                    if (denyCount < 1) {
                        logDebug("[LOCATION] Requesting location permission")
                        ActivityCompat.requestPermissions(
                            activity,
                            arrayOf(android.Manifest.permission.ACCESS_COARSE_LOCATION),
                            101
                        )
                    } else {
                        logDebug("[LOCATION] Skipping location permission request - max deny count reached")
                    }
                }
            }
        }
    }

    fun getLocationData(): JsonObject {
        val mpParams = JsonObject()
        // @formatter:off
        val databaseDateTime = SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.US)
        databaseDateTime.timeZone = TimeZone.getTimeZone("UTC")
        val context = PosseApplication.appContext
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Fields are added only when the permission is granted and both lat and lng are saved;
            // otherwise the object holds just fromLast.
            if (store.contains("lat") && store.contains("lng")) {
                mpParams.putNumber("lat",    store.getDouble("lat"))
                mpParams.putNumber("lng",    store.getDouble("lng"))
                mpParams.putString("country",store.getValue<String>("country"))
                mpParams.putNumber("acc",    store.getValue<Number>("acc"))
                mpParams.putNumber("brng",   store.getValue<Number>("brng"))
                mpParams.putString("prvdr",  store.getValue<String>("prvdr"))
                mpParams.putString("date",   databaseDateTime.format(store.getValue<Any>("date")))
            }
        }
        mpParams.putBoolean("fromLast", true)
        // @formatter:on
        return mpParams
    }

    override fun onLocationChanged(location: Location) {
        // Each update launches in a fresh scope on the default dispatcher, so the system callback
        // returns at once, and the job then moves to IO for geocoding.
        CoroutineScope(Dispatchers.Default).launch { LocationChangedJob(location).run() }
    }

    override fun onProviderDisabled(provider: String) = logDebug("[LOCATION] Location provider disabled")
    override fun onProviderEnabled(provider: String) = logDebug("[LOCATION] Location provider enabled")
    override fun onStatusChanged(s: String?, i: Int, bundle: Bundle?) = logDebug("[LOCATION] Location status changed")
}
