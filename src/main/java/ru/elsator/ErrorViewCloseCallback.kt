/*
 * Click handler for a native waterfall ad's error view: removes the view with id buzzAdsErrorView
 * from the ad view, then reports the close to the owner's listener if one is set.
 */
package ru.elsator

import android.view.View
import ru.elsator.ads.nativeads.view.NativeAdView
import ru.elsator.ads.nativewaterfall.NativeWaterfallAdInfo

internal class ErrorViewCloseCallback(
    private val owner: NativeWaterfallAdImpl,
    private val adView: NativeAdView,
    private val adInfo: NativeWaterfallAdInfo
) : (View) -> Unit {
    override fun invoke(view: View) {
        adView.removeView(adView.findViewById(R.id.buzzAdsErrorView))
        owner.eventListener?.onCloseAd(adInfo)
    }
}
