package ru.elsator.ads.nativeads

import androidx.annotation.Keep
import ru.elsator.ads.nativeads.view.NativeAdView

/**
 * Native advertising unit.
 */
@Keep
interface NativeAd {

    /**
     * Sets an advertising unit events listener.
     * @param listener instance of [NativeAdEventListener] or `null`.
     */
    fun setAdEventListener(listener: NativeAdEventListener?)

    /**
     * Sets an image loading events listener.
     * @param listener the image loading events listener.
     */
    fun setImageLoadingListener(listener: NativeAdImageListener?)

    /**
     * gets the unit data.
     * @return the [NativeAdAssets] used by this ad unit.
     */
    val assets: NativeAdAssets

    /**
     * gets the type of the ad unit.
     * @return the [NativeAdType] of this ad unit.
     */
    val type: NativeAdType

    /**
     * gets the unit meta data.
     * @return the meta data of this ad unit, or `null`.
     */
    val meta: Map<String?, Any?>?

    /**
     * Binds advertising unit to a certain target view.
     * @param nativeAdView the view to bind the ad unit to.
     */
    fun bindAd(nativeAdView: NativeAdView)
}
