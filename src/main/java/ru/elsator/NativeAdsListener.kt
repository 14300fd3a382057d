/*
 * Adapts the generic ads-loaded callback to the native ad loader's listener by keeping only
 * NativeAd items.
 */
package ru.elsator

import ru.elsator.ads.error.AdError
import ru.elsator.ads.nativeads.NativeAd
import ru.elsator.ads.nativeads.NativeAdLoader

internal class NativeAdsListener(private val nativeAdLoader: NativeAdLoader) : AdsLoadListener {
    override fun onAdsLoaded(ads: List<*>) {
        // Other types are dropped, and an empty result is still forwarded as loaded rather than
        // failed.
        val nativeAds = ads.filterIsInstance<NativeAd>()
        nativeAdLoader.nativeAdsLoadListener?.onAdsLoaded(nativeAds)
    }

    override fun onAdsFailed(adError: AdError) {
        nativeAdLoader.nativeAdsLoadListener?.onAdsFailed(adError)
    }
}
