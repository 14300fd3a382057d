/*
 * Main-thread callback reporting whether a native waterfall load produced an ad or an AdError.
 */
package ru.elsator.ads.nativewaterfall

import androidx.annotation.Keep
import androidx.annotation.MainThread
import ru.elsator.ads.error.AdError

@Keep
@MainThread
interface NativeWaterfallAdLoadListener {
    fun onAdLoaded(ad: NativeWaterfallAd)

    fun onAdFailed(adError: AdError)
}
