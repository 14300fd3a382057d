/*
 * Adapts the generic load callback to the rewarded loader's listener, which takes a single ad.
 */
package ru.elsator

import ru.elsator.ads.error.AdError
import ru.elsator.ads.rewarded.RewardedAd
import ru.elsator.ads.rewarded.RewardedAdLoader

internal class RewardedAdsListener(private val rewardedAdLoader: RewardedAdLoader) : AdsLoadListener {
    override fun onAdsLoaded(ads: List<*>) {
        // Only the first RewardedAd counts; any others in the list are ignored.
        val rewardedAd = ads.filterIsInstance<RewardedAd>().firstOrNull()
        // If there are no ads or none of the right type, the result is reported as a NoAds failure
        // rather than a success.
        if (rewardedAd == null) {
            rewardedAdLoader.loadListener?.onAdFailedToLoad(AdError.NoAds("There are no ads"))
        } else {
            rewardedAdLoader.loadListener?.onAdLoaded(rewardedAd)
        }
    }

    override fun onAdsFailed(adError: AdError) {
        rewardedAdLoader.loadListener?.onAdFailedToLoad(adError)
    }
}
