/*
 * Holds a loaded rewarded ad and its optional listener. Showing it hands a RewardedAdView, wired
 * to RewardedAdEventRelay, to the shared AdServiceHolder and starts AdActivity.
 */
package ru.elsator

import android.app.Activity
import android.content.Intent
import ru.elsator.ads.common.AdActivity
import ru.elsator.ads.rewarded.RewardedAd
import ru.elsator.ads.rewarded.RewardedAdEventListener

internal class RewardedAdImpl(
    rewardedAd: AdResponse,
) : EventAd(rewardedAd.info, rewardedAd.events), RewardedAd {

    /**
     * Null once the relay's onAdFinished has run, which blocks any further show.
     */
    var ad: AdResponse? = rewardedAd
    var listener: RewardedAdEventListener? = null

    override fun show(activity: Activity) {
        // A local copy lets the null check smart-cast and keeps one snapshot for the rest of the
        // method.
        val ad = ad
        if (ad == null) {
            Logger.logWarn("The ad can only be shown once")
            return
        }
        val intent = Intent(activity, AdActivity::class.java)
        val adServiceHolder = SdkInitializer.requireComponents().getProperty(AdServiceHolder::class)
        val listener = RewardedAdEventRelay(this)
        // The view is stored in the shared holder before startActivity, so it is in place before
        // AdActivity is launched.
        adServiceHolder.activityHook = RewardedAdView(ad, isNight, listener)
        activity.startActivity(intent)
    }

    override fun setAdEventListener(listener: RewardedAdEventListener?) {
        this.listener = listener
    }
}
