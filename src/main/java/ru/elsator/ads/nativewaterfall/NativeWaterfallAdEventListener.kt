/*
 * Main-thread callbacks for a native waterfall ad's lifecycle: load result, impressions, clicks,
 * closing, and leaving and returning to the app. Every callback carries the NativeWaterfallAdInfo
 * of that ad.
 */
package ru.elsator.ads.nativewaterfall

import androidx.annotation.Keep
import androidx.annotation.MainThread
import ru.elsator.ads.common.ImpressionData
import ru.elsator.ads.error.AdException

@Keep
@MainThread
interface NativeWaterfallAdEventListener {

    fun onAdLoaded(adInfo: NativeWaterfallAdInfo)

    /**
     * Unlike the load listener, failure here still supplies the ad's info, with an AdException
     * rather than an AdError.
     */
    fun onAdFailed(adInfo: NativeWaterfallAdInfo, adException: AdException)

    /**
     * Called when the ad leaves the application.
     */
    fun onLeftApplication(adInfo: NativeWaterfallAdInfo)

    /**
     * Called when the user returns to the application.
     */
    fun onReturnedToApplication(adInfo: NativeWaterfallAdInfo)

    /**
     * Called on ad impression
     */
    fun onImpression(adInfo: NativeWaterfallAdInfo, impressionData: ImpressionData?)

    /**
     * Called when ad is clicked
     */
    fun onAdClicked(adInfo: NativeWaterfallAdInfo)

    /**
     * Called when the ad is closed
     */
    fun onCloseAd(adInfo: NativeWaterfallAdInfo)
}
