/*
 * Starts rewarded ad loads through one lazily created, reused BaseAdsLoader whose
 * RewardedAdsListener wraps this loader.
 */
package ru.elsator.ads.rewarded

import android.content.Context
import androidx.annotation.Keep
import ru.elsator.BaseAdsLoader
import ru.elsator.BaseAdsLoaderCommand
import ru.elsator.RewardedPlacement
import ru.elsator.RewardedAdsListener
import ru.elsator.ads.common.AdRequest

@Keep
class RewardedAdLoader(
    @JvmField val loadListener: RewardedAdLoadListener?
) {
    private var baseAdsLoader: BaseAdsLoader? = null

    fun load(adRequest: AdRequest, context: Context) {
        if (baseAdsLoader == null)
            baseAdsLoader =
                BaseAdsLoader(RewardedAdsListener(this))
        // Each call builds a config from the request's placement id and params plus the given
        // context; the second argument is always null.
        baseAdsLoader?.loadAds(
            RewardedPlacement(
                adRequest.placementId,
                adRequest.adParams,
                context
            ),
            null
        )
    }

    /**
     * Cancels with the DESTROY command and drops the loader, so a later load creates a new one.
     */
    fun destroy() {
        baseAdsLoader?.cancelLoading(BaseAdsLoaderCommand.DESTROY)
        baseAdsLoader = null
    }
}
