// Stand-in for the ad SDK's banner view (the ad SDK is not part of this build): a plain labelled
// box where a banner would show.
package com.dallaza.firstapp.advertising

import android.content.Context
import android.widget.TextView

class BannerAdView(context: Context) : TextView(context) {
    init {
        text = "Ad"
    }

    companion object {
        /** Asks for a banner: the stand-in has one at once. */
        fun request(context: Context, callback: BannerAdCallback) {
            callback.onPrepareToShowBannerAd()
            callback.onNewBannerAdView(BannerAdView(context))
        }
    }
}
