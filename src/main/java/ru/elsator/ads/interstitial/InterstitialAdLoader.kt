/*
 * Loads an interstitial unit by creating one BaseAdsLoader, bound to an InterstitialAdsListener
 * that wraps this loader, and handing it the request's placement id, ad parameters and context.
 * destroy cancels that loader with the DESTROY command and drops it.
 */
package ru.elsator.ads.interstitial

import android.content.Context
import androidx.annotation.Keep
import ru.elsator.BaseAdsLoader
import ru.elsator.InterstitialPlacement
import ru.elsator.BaseAdsLoaderCommand
import ru.elsator.InterstitialAdsListener
import ru.elsator.ads.common.AdRequest

/**
 * this class loads an interstitial unit.
 */
@Keep
class InterstitialAdLoader(@JvmField val loadListener: InterstitialAdLoadListener?) {
    private var baseAdsLoader: BaseAdsLoader? = null

    /**
     * load interstitial ad unit.
     * @param adRequest request for an ad unit
     * @param context Android context
     */
    fun load(adRequest: AdRequest, context: Context) {
        // The loader is built on the first call and reused by later loads until destroy sets it
        // back to null, so loading after destroy creates a new one.
        if (baseAdsLoader == null) {
            baseAdsLoader = BaseAdsLoader(InterstitialAdsListener(this))
        }
        baseAdsLoader?.loadAds(
            InterstitialPlacement(
                adRequest.placementId,
                adRequest.adParams,
                context,
            ),
            null
        )
    }

    /**
     * destroys the current loader.
     */
    fun destroy() {
        baseAdsLoader?.cancelLoading(BaseAdsLoaderCommand.DESTROY)
        baseAdsLoader = null
    }
}
