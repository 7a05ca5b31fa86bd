// Stand-in for the ad SDK's banner callback (the ad SDK is not part of this build).
package com.dallaza.firstapp.advertising

open class BannerAdCallback {
    open fun onPrepareToShowBannerAd() {}

    open fun onNewBannerAdView(adView: BannerAdView) {}
}
