/*
 * Turns native ad load results into waterfall callbacks on the loader's listener. The loader's
 * night-mode flag is read and reset on the non-empty success path and on failure.
 */
package ru.elsator

import ru.elsator.ads.error.AdError
import ru.elsator.ads.nativeads.NativeAd
import ru.elsator.ads.nativeads.NativeAdsLoadListener
import ru.elsator.ads.nativewaterfall.NativeWaterfallAdLoader

/**
 * Listener загрузки native waterfall для [NativeWaterfallAdLoader]:
 * этот объект решает: вернуть `onAdLoaded` при непустом списке либо [AdError.NoAds] при пустом.
 * Состояние nightMode передаётся в [NativeWaterfallAdImpl] и сразу очищается.
 */
class NativeWaterfallListener(
    private val loader: NativeWaterfallAdLoader
) : NativeAdsLoadListener {

    override fun onAdsLoaded(ads: List<NativeAd>) {
        // An empty list is reported as a NoAds failure before the night-mode flag is touched.
        if (ads.isEmpty()) {
            loader.listener.onAdFailed(AdError.NoAds("There are no ads"))
            return
        }

        // A null flag means day mode. Resetting it means the next load starts unset.
        val nightMode = loader.isNightMode ?: false
        loader.isNightMode = null

        loader.listener.onAdLoaded(NativeWaterfallAdImpl(ads, nightMode))
    }

    override fun onAdsFailed(adError: AdError) {
        loader.isNightMode = null
        loader.listener.onAdFailed(adError)
    }
}
