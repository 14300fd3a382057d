package ru.elsator.ads.interstitial

import android.app.Activity
import androidx.annotation.Keep

/**
 * Interstitial advertising unit
 */
@Keep
interface InterstitialAd {

    /**
     * Sets an advert click and control elements listener
     * @param listener instance of [InterstitialAdEventListener] or `null`.
     */
    fun setAdEventListener(listener: InterstitialAdEventListener?)

    /**
     * shows the ad unit
     * @param activity active activity
     */
    fun show(activity: Activity)
}
