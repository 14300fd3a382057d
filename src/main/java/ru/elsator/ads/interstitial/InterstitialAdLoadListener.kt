package ru.elsator.ads.interstitial

import androidx.annotation.Keep
import ru.elsator.ads.error.AdError

/**
 * Interstitial advertising unit loading events listener.
 */
@Keep
interface InterstitialAdLoadListener {
    /**
     * tells the listener, that advertising unit is successfully loaded.
     * @param ad advertising unit. [InterstitialAd]
     */
    fun onAdLoaded(ad: InterstitialAd)

    /**
     * tells the listener, that advertising unit was failed to load.
     * @param adError error information. [AdError]
     */
    fun onAdFailedToLoad(adError: AdError)
}
