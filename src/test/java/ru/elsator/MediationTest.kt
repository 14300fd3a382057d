/*
 * Tests that a placement the ad server maps to a mediator key gets ads from the matching mediation
 * component. A native request yields the server's own creative first and the component's ad after
 * it. An interstitial placement is served by the component alone, and an unknown key leaves no
 * ads. Each test fills the server's mediation map, initialises the SDK, loads through the public
 * loader and pumps the main looper with waitFor. It then checks the listener results and the
 * tracking paths the server recorded under the "m" + placement prefix.
 */
package ru.elsator

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.elsator.ads.common.AdRequest
import ru.elsator.ads.common.ImpressionData
import ru.elsator.ads.error.AdError
import ru.elsator.ads.interstitial.InterstitialAd
import ru.elsator.ads.interstitial.InterstitialAdEventListener
import ru.elsator.ads.interstitial.InterstitialAdLoadListener
import ru.elsator.ads.interstitial.InterstitialAdLoader
import ru.elsator.ads.nativeads.NativeAd
import ru.elsator.ads.nativeads.NativeAdImageListener
import ru.elsator.ads.nativeads.NativeAdLoader
import ru.elsator.ads.nativeads.NativeAdsLoadListener
import ru.elsator.ads.nativeads.view.NativeAdView
import ru.elsator.mediation.YandexComponent

/** Ads of the mediation component found by name (the stand-in YandexComponent, key "yandex"). */
@RunWith(RobolectricTestRunner::class)
class MediationTest : SdkTest() {

    /**
     * The component's image URL is shared across tests, so it is cleared after each one and a
     * later test does not load an image it did not ask for.
     */
    @After
    fun noImage() { YandexComponent.imageUrl = null }

    @Test
    fun nativeLoadReturnsOwnAdThenComponentsAdBoundThroughHelper() {
        // A native request has 2 creatives; with a mediator the server returns 2 - 1 = 1 own
        // creative, id 501 * 100 + 1 = 50101, plus a mediation entry whose events go to "m501".
        server.mediation[501] = "yandex"
        // Points the component's image at the server's 64x64 PNG, so the image listener below has
        // a real bitmap to report on.
        YandexComponent.imageUrl = "${server.url}img/501.png"
        initSdk()
        var loaded: List<NativeAd>? = null
        NativeAdLoader(object : NativeAdsLoadListener {
            override fun onAdsLoaded(ads: List<NativeAd>) { loaded = ads }
            override fun onAdsFailed(adError: AdError) = throw AssertionError(adError.toString())
        }).load(AdRequest.Builder(501).build())
        waitFor { loaded != null }
        // The own creative comes first and the component's ad second, which is why index 1 is
        // bound below.
        assertEquals(listOf("Title 50101", "Yandex ad 1"), loaded!!.map { it.assets.title })

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Holds only a title and an icon, and binding the component's ad still fills the title.
        val view = NativeAdView(activity)
        view.addView(TextView(activity).also { it.id = R.id.adTitle })
        view.addView(ImageView(activity).also { it.id = R.id.adIcon })
        // Registered before bindAd so the callback is in place when binding starts the image load.
        loaded!![1].setImageLoadingListener(object : NativeAdImageListener {
            override fun onImageLoaded(color: Int?) { colorOf = color }
            override fun onImageLoadFailed() = throw AssertionError("image failed")
        })
        loaded!![1].bindAd(view)
        assertEquals("Yandex ad 1", view.findViewById<TextView>(R.id.adTitle).text)
        waitFor { colorOf != null }
        // Impression pings are sent asynchronously, so the test waits for the request to reach the
        // server before checking the recorded paths.
        waitFor { server.paths("/e/m501/impression").isNotEmpty() }
        // Each event goes once, with sequence number 1, to the "m501" URLs the server listed in
        // the mediation entry.
        assertEquals(listOf("/e/m501/load?ad_seq_number=1"), server.paths("/e/m501/load"))
        assertEquals(listOf("/e/m501/impression?ad_seq_number=1"), server.paths("/e/m501/impression"))
        assertEquals(0xFF1060C0.toInt(), colorOf)
    }

    /**
     * Stays null until the image listener fires, and waitFor polls it.
     */
    private var colorOf: Int? = null

    /**
     * Exactly one side of the returned pair is set: the ad on success or the error on failure.
     */
    private fun loadInterstitial(placement: Int): Pair<InterstitialAd?, AdError?> {
        initSdk()
        var result: Pair<InterstitialAd?, AdError?>? = null
        InterstitialAdLoader(object : InterstitialAdLoadListener {
            override fun onAdLoaded(ad: InterstitialAd) { result = ad to null }
            override fun onAdFailedToLoad(adError: AdError) { result = null to adError }
        }).load(AdRequest.Builder(placement).build(), context)
        waitFor { result != null }
        return result!!
    }

    @Test
    fun interstitialServedOnlyByComponentShowsAndReportsImpression() {
        // An interstitial request has 1 creative, so with a mediator the server returns 1 - 1 = 0
        // own creatives and the component supplies the only ad.
        server.mediation[502] = "yandex"
        val ad = loadInterstitial(502).first!!
        val events = mutableListOf<String>()
        ad.setAdEventListener(object : InterstitialAdEventListener {
            override fun onAdShown() { events += "shown" }
            override fun onAdDismissed() { events += "dismissed" }
            override fun onAdClicked() { events += "clicked" }
            override fun onAdFailed(adError: AdError) { events += "failed" }
            override fun onImpression(impressionData: ImpressionData?) { events += "impression" }
        })
        ad.show(Robolectric.buildActivity(Activity::class.java).setup().get())
        // Checked right after show without waiting, so both callbacks must arrive during the call
        // itself.
        assertEquals(listOf("shown", "impression"), events)
        waitFor { server.paths("/e/m502/impression").isNotEmpty() }
    }

    @Test
    fun absentMediatorLeavesNoAds() {
        // No component is registered under this key and the server sends no own creatives, so the
        // load must fail with NoAds.
        server.mediation[503] = "absent"
        val error = loadInterstitial(503).second
        assertTrue(error.toString(), error is AdError.NoAds)
    }
}
