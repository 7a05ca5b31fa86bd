// Stand-in for the ad SDK's interstitial (the ad SDK is not part of this build): no ad is shown,
// so the caller goes straight on.
package com.dallaza.firstapp.advertising

import android.app.Activity

object InterstitialAd {
    fun show(activity: Activity, then: Runnable?) {
        then?.run()
    }
}
