/*
 * Contract for a loaded native waterfall ad: the caller binds it to a NativeAdView, may set an
 * update interval of 10 to 30, and sets or clears (with null) its event listener.
 */
package ru.elsator.ads.nativewaterfall

import androidx.annotation.IntRange
import androidx.annotation.Keep
import ru.elsator.ads.nativeads.view.NativeAdView

@Keep
interface NativeWaterfallAd {
    /**
     * Bind ad to view
     * @param nativeAdView native ad view
     */
    fun bindAd(nativeAdView: NativeAdView)

    /**
     * Set update interval [10-30]
     * @param interval int
     */
    fun setUpdateInterval(@IntRange(10, 30) interval: Int)

    /**
     * Set event listener
     * @param listener listener object
     */
    fun setNativeWaterfallAdEventListener(listener: NativeWaterfallAdEventListener?)
}
