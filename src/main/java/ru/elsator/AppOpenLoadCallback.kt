/*
 * Turns the result of a batch ad load into the app-open loader's single-ad callbacks.
 */
package ru.elsator

import ru.elsator.ads.appopenad.AppOpenAd
import ru.elsator.ads.appopenad.AppOpenAdLoader
import ru.elsator.ads.error.AdError

class AppOpenLoadCallback(private val loader: AppOpenAdLoader) : AdsLoadListener {
    override fun onAdsLoaded(ads: List<*>) {
        // Only the first AppOpenAd in the list is delivered; other types and nulls are skipped,
        // and if none matches, NoAds is reported.
        val appOpenAd = ads.filterIsInstance<AppOpenAd>().firstOrNull()
        if (appOpenAd == null) {
            loader.loadListener?.onAdFailedToLoad(AdError.NoAds("There are no ads"))
            return
        }
        loader.loadListener?.onAdLoaded(appOpenAd)
    }

    override fun onAdsFailed(adError: AdError) {
        loader.loadListener?.onAdFailedToLoad(adError)
    }

}
