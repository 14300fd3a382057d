/*
 * Loads app-open ads by wrapping the public request and a Context into an AppOpenPlacement and
 * passing it to a BaseAdsLoader. The BaseAdsLoader is created on the first load with an
 * AppOpenLoadCallback that holds this loader, and it is reused by later loads. destroy cancels it
 * and clears it, so the next load builds a new one.
 */
package ru.elsator.ads.appopenad

import android.content.Context

import androidx.annotation.Keep

import ru.elsator.AppOpenPlacement
import ru.elsator.BaseAdsLoader
import ru.elsator.AppOpenLoadCallback
import ru.elsator.BaseAdsLoaderCommand
import ru.elsator.ads.common.AdRequest

@Keep
class AppOpenAdLoader(@JvmField val loadListener: AppOpenAdLoadListener?) {
    private var baseAdsLoader: BaseAdsLoader? = null

    /**
     * Load ad
     * @param adRequest - contains ad ID and additional params
     */
    fun load(adRequest: AdRequest, context: Context) {
        if (baseAdsLoader == null) {
            baseAdsLoader = BaseAdsLoader(AppOpenLoadCallback(this))
        }
        baseAdsLoader?.loadAds(
            adRequest = AppOpenPlacement(adRequest.placementId, adRequest.adParams, context),
            contextLoadLambda = null,
        )
    }

    /**
     * Cancels loading and releases the loader
     */
    fun destroy() {
        baseAdsLoader?.cancelLoading(BaseAdsLoaderCommand.DESTROY)
        baseAdsLoader = null
    }
}
