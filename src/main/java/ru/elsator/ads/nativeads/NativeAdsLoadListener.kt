package ru.elsator.ads.nativeads

import androidx.annotation.Keep
import androidx.annotation.MainThread
import ru.elsator.ads.error.AdError

/**
 * Native advertising events listener.
 */
@Keep
@MainThread
interface NativeAdsLoadListener {

    /**
     * this method is called, if loading process has finished without fault.
     * @param ads List of loaded ad units.
     */
    fun onAdsLoaded(ads: List<NativeAd>)

    /**
     * this method is called if an error occurred during loading.
     * @param adError [AdError] object describing this error.
     */
    fun onAdsFailed(adError: AdError)
}
