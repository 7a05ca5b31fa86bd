/*
 * Holds one interstitial ad rule: a URL regex, ad limits and an ad sequence, with counters callers
 * can change.
 */
package com.dallaza.firstapp.utils

class InterstitialAdRule(
    urlPattern: String,
    val maxAds: Int,
    val adInterval: Int,
    val adSequence: Array<Int>
) {
    /**
     * An invalid pattern makes construction throw.
     */
    val urlRegex = urlPattern.toRegex()
    var adRequests = 0
    var adViews = 0

    override fun toString(): String {
        return "InterstitialRule(maxAds=$maxAds, adInterval=$adInterval, adSequence=${adSequence.contentToString()}, " +
            "urlRegex=$urlRegex, adRequests=$adRequests, adViews=$adViews)"
    }
}
