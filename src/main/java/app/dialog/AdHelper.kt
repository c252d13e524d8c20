package app.dialog

import android.app.Activity
import android.content.Context
import android.view.View

/**
 * Stand-in for the ad service: it SHOWS NO ADS. Ads are not rebuilt in this project.
 *
 * It keeps the real "ads allowed" flag that consent and billing set. Every banner container it is
 * handed is hidden, so no empty ad slot takes space. The interstitial and full-screen members do
 * nothing: their callers have already finished or navigated, so the screen goes on as it would
 * after a closed ad.
 */
object AdHelper {

    /** Set by consent (canRequestAds) and cleared by the ad-free purchase; false until consent answers. */
    private var adsAllowed = false

    fun setAdsAllowed(allowed: Boolean) {
        adsAllowed = allowed
    }

    fun isAdsAllowed(): Boolean = adsAllowed

    /** Nothing to start: there is no ad SDK. */
    fun initialize(context: Context) {}

    /** Nothing to start: there is no ad SDK. */
    fun initAds(activity: Activity) {}

    // Banners: no ad is loaded, so the container is hidden.

    fun loadBanner(activity: Activity, container: View?) {
        container?.visibility = View.GONE
    }

    fun loadBannerAd(activity: Activity, container: View?) {
        container?.visibility = View.GONE
    }

    fun showBanner(activity: Activity, container: View?) {
        container?.visibility = View.GONE
    }

    fun showBannerAd(activity: Activity, container: View?) {
        container?.visibility = View.GONE
    }

    fun hideBannerAd(activity: Activity, container: View?) {
        container?.visibility = View.GONE
    }

    fun showNativeAd(activity: Activity, container: View?) {
        container?.visibility = View.GONE
    }

    // Interstitials and full-screen ads: nothing is loaded and nothing is shown.

    fun loadInterstitial(activity: Activity) {}

    fun loadInterstitialAd(activity: Activity) {}

    fun preloadInterstitialAd(activity: Activity) {}

    fun prepareInterstitial(activity: Activity) {}

    fun loadFullScreenAd(activity: Activity) {}

    fun showInterstitial(activity: Activity) {}

    fun showInterstitialAd(activity: Activity) {}

    fun showScreenInterstitialAd(activity: Activity) {}

    fun showFullScreenAd(activity: Activity) {}

    /** Called after super.onBackPressed(): the back navigation has already run; no ad follows it. */
    fun handleBackPress(activity: Activity) {}

    // Layout around the ad slot: the screens keep their own layout, nothing is changed here.

    fun setupEdgeToEdgeBackground(activity: Activity, root: View?) {}

    fun applyEdgeToEdgeForActivity(activity: Activity) {}
}
