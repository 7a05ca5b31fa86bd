/*
 * Reads the Google Advertising ID and the limit-ad-tracking flag, then stores both in the device
 * preference store with a synchronous commit. The four listed failure types are caught and logged
 * instead of thrown, and a failed lookup writes nothing.
 */
package app.support

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException

/**
 * Collect the Google Advertising ID information.
 */
fun collectAdInfo() {
    try {
        // This call blocks on Play services and throws IllegalStateException on the main thread,
        // so run this function on a background thread.
        val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(DeviceInfo.context)
        val deviceEditor = PreferenceEditor(DeviceInfo.store)
        deviceEditor.putValue("advertising_id", adInfo.id)
        deviceEditor.putValue("dnt", adInfo.isLimitAdTrackingEnabled)
        // Commit notifies the store's listeners only with keys whose value actually changed.
        deviceEditor.commit()
        logDebug("Finished collecting advertising info")
    } catch (e: IOException) {
        logError("[DEVICE] Unable to retrieve advertising ID", e)
    } catch (e: IllegalStateException) {
        logError("[DEVICE] Unable to retrieve advertising ID", e)
    } catch (e: GooglePlayServicesNotAvailableException) {
        // Google Play services is not available entirely
        logInfoMasked(
            "[DEVICE] Unable to retrieve advertising ID because Google Play Services are not " +
            "available"
        )
    } catch (e: GooglePlayServicesRepairableException) {
        logInfoMasked(
            "[DEVICE] Unable to retrieve advertising ID because Google Play Services are not " +
            "available"
        )
    }
}
