/*
 * Sets up one screen that starts three ads in a single onCreate: a banner placed in the layout, an
 * interstitial shown as soon as it loads, and native ads, the first of which is bound to a layout
 * view. The SDK init is started first, but the loads below are issued without waiting for its
 * completion callback. Each loaded ad gets its event listener before show or bindAd is called on
 * it.
 */
package ru.elsator.example

import android.app.Activity
import android.os.Bundle
import ru.elsator.ads.ElsatorAds
import ru.elsator.ads.banner.BannerAdEventListener
import ru.elsator.ads.banner.view.BannerAdView
import ru.elsator.ads.common.AdRequest
import ru.elsator.ads.common.ImpressionData
import ru.elsator.ads.error.AdError
import ru.elsator.ads.error.AdException
import ru.elsator.ads.interstitial.InterstitialAd
import ru.elsator.ads.interstitial.InterstitialAdEventListener
import ru.elsator.ads.interstitial.InterstitialAdLoadListener
import ru.elsator.ads.interstitial.InterstitialAdLoader
import ru.elsator.ads.nativeads.NativeAd
import ru.elsator.ads.nativeads.NativeAdEventListener
import ru.elsator.ads.nativeads.NativeAdLoader
import ru.elsator.ads.nativeads.NativeAdsLoadListener
import ru.elsator.ads.nativeads.view.NativeAdView

/** An app's screen with a banner, an interstitial and a native ad; it prints every callback. */
class ExampleActivity : Activity() {
    // The app keeps its loaders: a load waiting for init is dropped once its loader is collected.
    private lateinit var interstitialLoader: InterstitialAdLoader
    private lateinit var nativeLoader: NativeAdLoader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.example_activity)
        ElsatorAds.enableLogging(true)
        // The completion callback only prints; nothing below is chained to it.
        ElsatorAds.init(this) { println("init: completed") }

        findViewById<BannerAdView>(R.id.banner).apply {
            // The size is set before loadAd, which comes last in this block.
            setSize(320, 50)
            setBannerAdEventListener(object : BannerAdEventListener {
                override fun onAdLoaded() = println("banner: onAdLoaded")
                override fun onAdFailed(adError: AdError) = println("banner: onAdFailed $adError")
                override fun onAdClicked() = println("banner: onAdClicked")
                override fun onLeftApplication() = println("banner: onLeftApplication")
                override fun onReturnedToApplication() = println("banner: onReturnedToApplication")
                // The impression data may be null and is not read here.
                override fun onImpression(impressionData: ImpressionData?) = println("banner: onImpression")
            })
            // The three loads each build their request with a different argument: 1 for the
            // banner, 2 for the interstitial and 3 for the native ads.
            loadAd(AdRequest.Builder(1).build())
        }

        interstitialLoader = InterstitialAdLoader(object : InterstitialAdLoadListener {
            override fun onAdLoaded(ad: InterstitialAd) {
                println("interstitial: onAdLoaded")
                ad.setAdEventListener(object : InterstitialAdEventListener {
                    override fun onAdShown() = println("interstitial: onAdShown")
                    override fun onAdDismissed() = println("interstitial: onAdDismissed")
                    override fun onAdClicked() = println("interstitial: onAdClicked")
                    override fun onAdFailed(adError: AdError) = println("interstitial: onAdFailed $adError")
                    override fun onImpression(impressionData: ImpressionData?) = println("interstitial: onImpression")
                })
                // The qualified this is needed because, inside the listener object, plain this is
                // the listener rather than the activity.
                ad.show(this@ExampleActivity)
            }

            override fun onAdFailedToLoad(adError: AdError) = println("interstitial: onAdFailedToLoad $adError")
        }).apply { load(AdRequest.Builder(2).build(), this@ExampleActivity) }

        nativeLoader = NativeAdLoader(object : NativeAdsLoadListener {
            override fun onAdsLoaded(ads: List<NativeAd>) {
                // The safe calls let an empty list print a null title instead of throwing.
                println("native: onAdsLoaded ${ads.size} ads, first title ${ads.firstOrNull()?.assets?.title}")
                // With no ads, the method returns before any listener is set or any view is bound.
                val ad = ads.firstOrNull() ?: return
                ad.setAdEventListener(object : NativeAdEventListener {
                    override fun onAdLoaded() = println("native: onAdLoaded")
                    override fun onAdFailed(adException: AdException) = println("native: onAdFailed $adException")
                    override fun onImpression(impressionData: ImpressionData?) = println("native: onImpression")
                    override fun onAdClicked() = println("native: onAdClicked")
                    override fun onCloseAd() = println("native: onCloseAd")
                    override fun onLeftApplication() = println("native: onLeftApplication")
                    override fun onReturnedToApplication() = println("native: onReturnedToApplication")
                })
                // The listener is set first, then the ad is bound to the nativeAd view from the
                // activity's layout.
                ad.bindAd(findViewById<NativeAdView>(R.id.nativeAd))
            }

            override fun onAdsFailed(adError: AdError) = println("native: onAdsFailed $adError")
        }).apply { load(AdRequest.Builder(3).build()) }
    }
}
