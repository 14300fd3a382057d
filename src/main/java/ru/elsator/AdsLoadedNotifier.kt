/*
 * Delivers a finished request's outcome to the owner's listener. A recorded error takes precedence
 * over the ads list, so the ads are passed on only when errorRef is null.
 */
package ru.elsator

import ru.elsator.ads.banner.BannerAd
import ru.elsator.ads.common.BaseAd
import ru.elsator.ads.error.AdError
import kotlin.jvm.internal.Ref

class AdsLoadedNotifier(
    private val owner: AdRequestLoader2,
    private val errorRef: Ref.ObjectRef<Any?>,
    private val adsRef: Ref.ObjectRef<Any?>
) {
    fun notifyListener() {
        val listener = owner.listener
        // With no listener, loaded banner ads are destroyed rather than left alive, and other ad
        // kinds are left untouched.
        if (listener == null) {
            @Suppress("UNCHECKED_CAST")
            (adsRef.element as Iterable<BaseAd>).filterIsInstance<BannerAd>().forEach { it.destroy() }
            return
        }
        if (errorRef.element != null) {
            listener.onAdsFailed(errorRef.element as AdError)
        } else {
            listener.onAdsLoaded(adsRef.element as List<*>)
        }
    }
}
