/*
 * Delivers a finished request's outcome to the owner's listener. A recorded error takes precedence
 * over the ads list, so the ads are passed on only when error is null.
 */
package ru.elsator

import ru.elsator.ads.banner.BannerAd
import ru.elsator.ads.common.BaseAd
import ru.elsator.ads.error.AdError

internal class AdsLoadedNotifier(
    private val owner: BaseAdsLoader,
    private val error: AdError?,
    private val ads: List<BaseAd>
) {
    fun notifyListener() {
        val listener = owner.listener
        // With no listener, loaded banner ads are destroyed rather than left alive, and other ad
        // kinds are left untouched.
        if (listener == null) {
            ads.filterIsInstance<BannerAd>().forEach { it.destroy() }
            return
        }
        if (error != null) {
            listener.onAdsFailed(error)
        } else {
            listener.onAdsLoaded(ads)
        }
    }
}
