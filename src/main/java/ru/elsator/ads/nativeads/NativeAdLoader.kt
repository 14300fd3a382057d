/*
 * Loads native ad units by creating one BaseAdsLoader, bound to a NativeAdsListener that wraps
 * this loader. Each load passes it a NativePlacement made from the request's placement id
 * and ad parameters, with no context.
 */
package ru.elsator.ads.nativeads

import androidx.annotation.Keep
import ru.elsator.BaseAdsLoader
import ru.elsator.BaseAdsLoaderCommand
import ru.elsator.NativeAdsListener
import ru.elsator.NativePlacement
import ru.elsator.ads.common.AdRequest

/**
 * this class loads native ad units.
 */
@Keep
class NativeAdLoader(@JvmField val nativeAdsLoadListener: NativeAdsLoadListener) {
    private var baseAdsLoader: BaseAdsLoader? = null

    /**
     * this method loads native ad units for [NativeAdsLoadListener].
     * @param adRequest request data.
     */
    fun load(adRequest: AdRequest) {
        if (baseAdsLoader == null) {
            baseAdsLoader = BaseAdsLoader(
                NativeAdsListener(this)
            )
        }
        baseAdsLoader?.loadAds(
            NativePlacement(adRequest.placementId, adRequest.adParams),
            null
        )
    }

    /**
     * cancels all ad unit operations and releases the current loader.
     */
    fun destroy() {
        // Cancels with DESTROY and then clears the field, so the next load builds a fresh loader
        // instead of reusing a cancelled one.
        baseAdsLoader?.cancelLoading(BaseAdsLoaderCommand.DESTROY)
        baseAdsLoader = null
    }
}
