/*
 * Forwards load results to an interstitial loader's listener. Only the first interstitial ad in
 * the list is passed on; others are ignored, and finding none reports a no-ads error.
 */
package ru.elsator

import ru.elsator.ads.error.AdError
import ru.elsator.ads.interstitial.InterstitialAd
import ru.elsator.ads.interstitial.InterstitialAdLoader

class InterstitialAdsListener(
    private val loader: InterstitialAdLoader
) : AdsLoadListener {
    override fun onAdsLoaded(ads: List<*>) {
        val ad = ads.filterIsInstance<InterstitialAd>().firstOrNull()
        if (ad == null) {
            // When no listener is set, both outcomes are dropped silently.
            loader.loadListener?.onAdFailedToLoad(AdError.NoAds("There are no ads"))
            return
        }
        loader.loadListener?.onAdLoaded(ad)
    }

    override fun onAdsFailed(adError: AdError) {
        loader.loadListener?.onAdFailedToLoad(adError)
    }
}
