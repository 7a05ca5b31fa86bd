/*
 * Runs a LocationDataUpdate for one location on the IO dispatcher and suspends the caller until it
 * finishes.
 */
package app.support

import android.location.Location
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LocationChangedJob(private val location: Location) {

    suspend fun run() {
        withContext(Dispatchers.IO) { LocationDataUpdate(location).run() }
    }
}
