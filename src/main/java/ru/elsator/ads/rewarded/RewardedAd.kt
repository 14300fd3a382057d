/*
 * Contract for a loaded rewarded ad: show it from an activity, and set or clear its event
 * listener.
 */
package ru.elsator.ads.rewarded

import android.app.Activity
import androidx.annotation.Keep

@Keep
interface RewardedAd {

    /**
     * Show ad
     * @param activity activity
     */
    fun show(activity: Activity)

    /**
     * Set ad event listener
     * @param listener listener object
     */
    fun setAdEventListener(listener: RewardedAdEventListener?)
}
