/*
 * Passes one native ad's callbacks to the waterfall's listener, tagged with that ad's info.
 * Failures go to the waterfall itself instead of the listener.
 */
package ru.elsator

import ru.elsator.ads.common.ImpressionData
import ru.elsator.ads.error.AdException
import ru.elsator.ads.nativeads.NativeAdEventListener
import ru.elsator.ads.nativewaterfall.NativeWaterfallAdInfo

internal class NativeWaterfallEventForwarder(internal val waterfall: NativeWaterfallAdImpl, private val adInfo: NativeWaterfallAdInfo):
    NativeAdEventListener {
    override fun onAdLoaded()
    {
        waterfall.eventListener?.onAdLoaded(adInfo)
    }
    override fun onImpression(impressionData: ImpressionData?)
    {
        val ad = waterfall.ads.getOrNull(waterfall.currentIndex)
        // Refresh is skipped only when the item at the current index is a NativeAdImpl with no
        // image asset. An out-of-range index gives null and schedules a refresh.
        if (ad == null || ad.assets.image != null || ad !is NativeAdImpl) {
            waterfall.scheduleRefresh(true)
        }
        waterfall.eventListener?.onImpression(adInfo, impressionData)
    }
    override fun onAdClicked()
    {
        waterfall.eventListener?.onAdClicked(adInfo)
    }
    override fun onCloseAd()
    {
        // If get returns null, cleanup is skipped, but the listener is still notified.
        waterfall.viewRef.get()?.clean()
        waterfall.eventListener?.onCloseAd(adInfo)
    }
    override fun onLeftApplication()
    {
        waterfall.eventListener?.onLeftApplication(adInfo)
    }
    override fun onReturnedToApplication()
    {
        waterfall.eventListener?.onReturnedToApplication(adInfo)
    }
    override fun onAdFailed(adException: AdException)
    {
        NativeWaterfallAdImpl.onWaterfallAdFailed(waterfall, adInfo, adException)
    }
}
