/*
 * Shows a loaded interstitial response through AdActivity. show builds an InterstitialAdView from
 * the response and stores it in the shared AdServiceHolder component before starting the activity,
 * so the view is in place by the time the activity launches. setAdEventListener only replaces the
 * listener field.
 */
package ru.elsator

import android.app.Activity
import android.content.Intent
import ru.elsator.ads.common.AdActivity
import ru.elsator.ads.interstitial.InterstitialAd
import ru.elsator.ads.interstitial.InterstitialAdEventListener

internal class InterstitialAdImpl(
    ad: AdResponse,
) : EventAd(ad.info, ad.events), InterstitialAd {

    var interstitialAd: AdResponse? = ad

    @JvmField
    var adEventListener: InterstitialAdEventListener? = null

    override fun show(activity: Activity) {
        // When interstitialAd is null, nothing is shown and only a warning is logged.
        if (interstitialAd == null) {
            Logger.logWarn("The ad can only be shown once")
            return
        }

        val intent = Intent(activity, AdActivity::class.java)

        interstitialAd.let {
            val component = SdkInitializer.requireComponents().getProperty(AdServiceHolder::class)
            // The adapter is given this ad object rather than the current value of
            // adEventListener.
            component.activityHook = InterstitialAdView(
                requireNotNull(it),
                isNight,
                InterstitialAdListenerAdapter(this)
            )

            activity.startActivity(intent)
        }
    }

    override fun setAdEventListener(adEventListener: InterstitialAdEventListener?) {
        this.adEventListener = adEventListener
    }
}
