/*
 * Banner ad callbacks for MainActivity. The ad container is made visible before an ad is shown,
 * and each new ad view is added to that container and stored on the activity as bannerAdView.
 */
package app.support

import android.view.View
import android.widget.LinearLayout
import com.dallaza.firstapp.MainActivity
import com.dallaza.firstapp.R
import com.dallaza.firstapp.advertising.BannerAdCallback
import com.dallaza.firstapp.advertising.BannerAdView

class MainBannerCallback(private val activity: MainActivity) : BannerAdCallback() {

    override fun onPrepareToShowBannerAd() {
        activity.findViewById<LinearLayout>(R.id.adContainer).visibility = View.VISIBLE
    }

    override fun onNewBannerAdView(adView: BannerAdView) {
        val adContainer = activity.findViewById<LinearLayout>(R.id.adContainer)
        adContainer.addView(adView)
        activity.bannerAdView = adView
    }
}
