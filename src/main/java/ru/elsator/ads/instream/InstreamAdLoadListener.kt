/*
 * Receives the outcome of InstreamAdLoader.load on the main thread: either the loaded InstreamAd
 * or an AdError.
 */
package ru.elsator.ads.instream

import androidx.annotation.Keep
import androidx.annotation.MainThread
import ru.elsator.ads.error.AdError

@Keep
@MainThread
interface InstreamAdLoadListener {
    fun onAdLoaded(ad: InstreamAd)
    fun onAdFailedToLoad(adError: AdError)
}
