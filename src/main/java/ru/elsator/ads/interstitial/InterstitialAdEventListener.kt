package ru.elsator.ads.interstitial

import androidx.annotation.Keep
import ru.elsator.ads.common.ImpressionData
import ru.elsator.ads.error.AdError

/**
 * Interstitial advertising unit events listener
 */
@Keep
interface InterstitialAdEventListener {

    /**
     * tells the listener, that an ad unit is shown
     */
    fun onAdShown()

    /**
     * tells the listener, that an ad unit is closed
     */
    fun onAdDismissed()

    /**
     * tells the listener, that an ad unit is clicked
     */
    fun onAdClicked()

    /**
     * tells the listener, that an ad unit hasn't been shown due to an error.
     * @param adError information about error
     * @see [AdError]
     */
    fun onAdFailed(adError: AdError)

    /**
     * tells the listener about an impression.
     * @param impressionData data associated with this impression. May be `null`.
     */
    fun onImpression(impressionData: ImpressionData?)
}
