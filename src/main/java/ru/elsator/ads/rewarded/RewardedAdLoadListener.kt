package ru.elsator.ads.rewarded

import androidx.annotation.Keep
import ru.elsator.ads.error.AdError

/**
 * Interface to rewarded ad load callback.
 */
@Keep
interface RewardedAdLoadListener {
    /** Ad loaded and ready to show*/
    fun onAdLoaded(ad: RewardedAd)

    /** Ad load fail */
    fun onAdFailedToLoad(adError: AdError)
}
