/*
 * Drives the public loaders against the test server and checks what reaches the server and what
 * comes back. loadNative blocks on waitFor until a listener callback stores its result. body then
 * finds the matching recorded request by placement id, so each test uses its own ids to keep
 * request bodies apart. The tests cover request options, the type flags each loader sends, and how
 * HTTP, empty and connection failures become AdError subtypes.
 */
package ru.elsator

import android.location.Location
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.elsator.ads.appopenad.AppOpenAd
import ru.elsator.ads.appopenad.AppOpenAdLoadListener
import ru.elsator.ads.appopenad.AppOpenAdLoader
import ru.elsator.ads.common.AdRequest
import ru.elsator.ads.error.AdError
import ru.elsator.ads.instream.InstreamAd
import ru.elsator.ads.instream.InstreamAdLoadListener
import ru.elsator.ads.instream.InstreamAdLoader
import ru.elsator.ads.interstitial.InterstitialAd
import ru.elsator.ads.interstitial.InterstitialAdLoadListener
import ru.elsator.ads.interstitial.InterstitialAdLoader
import ru.elsator.ads.nativeads.NativeAd
import ru.elsator.ads.nativeads.NativeAdLoader
import ru.elsator.ads.nativeads.NativeAdsLoadListener
import ru.elsator.ads.rewarded.RewardedAd
import ru.elsator.ads.rewarded.RewardedAdLoadListener
import ru.elsator.ads.rewarded.RewardedAdLoader
import java.net.ServerSocket

/** Ad requests from the public loaders to the ad server, and its answers back as ads or errors. */
@RunWith(RobolectricTestRunner::class)
class AdPipelineTest : SdkTest() {

    /** Loads natives for [request] and returns the ads or the error the listener got. */
    private fun loadNative(request: AdRequest): Any {
        // result stays null until either callback fires, and waitFor polls until it is set, so the
        // !! on return only runs with a value present.
        var result: Any? = null
        NativeAdLoader(object : NativeAdsLoadListener {
            override fun onAdsLoaded(ads: List<NativeAd>) { result = ads }
            override fun onAdsFailed(adError: AdError) { result = adError }
        }).load(request)
        waitFor { result != null }
        return result!!
    }

    /**
     * Takes the first recorded request to the ad path whose first placement has this id; first
     * throws NoSuchElementException if none matches.
     */
    private fun body(placement: Int): JSONObject = JSONObject(
        server.requests.first { it.path == "/sdk/v3.1/ad" && JSONObject(it.text).getJSONArray("placements")
            .getJSONObject(0).getInt("placement_id") == placement }.text
    )

    @Test
    fun adRequestOptionsReachTheRequestBody() {
        initSdk()
        val location = Location("test").apply { latitude = 55.75; longitude = 37.5 }
        val request = AdRequest.Builder(2101).setLocation(location).setExtraParams(mapOf("page" to "news"))
            .setExtensions(mapOf("segment" to 7)).build()
        // The load must succeed with two ads before the body is read.
        assertEquals(2, (loadNative(request) as List<*>).size)
        val body = body(2101)
        val placement = body.getJSONArray("placements").getJSONObject(0)
        // Location and publisher extensions sit at the top level of the body, while extra params
        // go inside the placement.
        assertEquals(55.75, body.getDouble("latitude"), 0.0)
        assertEquals(37.5, body.getDouble("longitude"), 0.0)
        assertEquals("news", placement.getJSONObject("publisher_extra_params").getString("page"))
        assertEquals(7, body.getJSONObject("publisher_extensions").getInt("segment"))
        assertEquals(context.packageName, body.getString("bundle"))
        assertEquals("android", body.getString("os_name"))
    }

    @Test
    fun eachLoaderSendsItsAdTypeAndFlags() {
        initSdk()
        // done starts with the native result, so a size of five means all four other loaders
        // answered too; a failure also counts toward five, so the next assert checks that no
        // AdError is among them.
        val done = mutableListOf(loadNative(AdRequest.Builder(2111).build()))
        val listener = object : InterstitialAdLoadListener, RewardedAdLoadListener, AppOpenAdLoadListener, InstreamAdLoadListener {
            override fun onAdLoaded(ad: InterstitialAd) { done += ad }
            override fun onAdLoaded(ad: RewardedAd) { done += ad }
            override fun onAdLoaded(ad: AppOpenAd) { done += ad }
            override fun onAdLoaded(ad: InstreamAd) { done += ad }
            override fun onAdFailedToLoad(adError: AdError) { done += adError }
        }
        InterstitialAdLoader(listener).load(AdRequest.Builder(2112).build(), context)
        RewardedAdLoader(listener).load(AdRequest.Builder(2113).build(), context)
        AppOpenAdLoader(listener).load(AdRequest.Builder(2114).build(), context)
        InstreamAdLoader(listener).load(AdRequest.Builder(2115).build())
        waitFor { done.size == 5 }
        assertTrue(done.toString(), done.none { it is AdError })
        // The order is required_ad_type, is_instl, is_rewarded, is_openapp; for example, rewarded
        // 2113 expects native, true, true, false, so it is flagged as interstitial too.
        fun flags(placement: Int) = body(placement).getJSONArray("placements").getJSONObject(0).let {
            listOf(it.getString("required_ad_type"), it.getBoolean("is_instl"), it.getBoolean("is_rewarded"), it.getBoolean("is_openapp"))
        }
        assertEquals(listOf("native", false, false, false), flags(2111))
        assertEquals(listOf("native", true, false, false), flags(2112))
        assertEquals(listOf("native", true, true, false), flags(2113))
        assertEquals(listOf("native", false, false, true), flags(2114))
        assertEquals(listOf("video", false, false, false), flags(2115))
    }

    @Test
    fun serverFailuresEndAsTheirAdErrors() {
        // These placements are set up before init so that 2121 ends in an HTTP 500 ResponseError
        // and 2122 in NoAds.
        server.failingPlacements += 2121
        server.emptyPlacements += 2122
        initSdk()
        val httpError = loadNative(AdRequest.Builder(2121).build())
        assertTrue(httpError.toString(), httpError is AdError.ResponseError && httpError.message!!.startsWith("HTTP 500"))
        val noAds = loadNative(AdRequest.Builder(2122).build())
        assertTrue(noAds.toString(), noAds is AdError.NoAds)

        // Binding port 0 and closing the socket leaves a local port with nothing listening, so the
        // request cannot connect and ends as NetworkError.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("elsator.ads.apiUrl", "http://127.0.0.1:$closedPort/sdk/")
        try {
            // The SDK is reset and initialized again after the property changes, so the new API
            // address is read.
            resetSdk()
            initSdk()
            val unreachable = loadNative(AdRequest.Builder(2123).build())
            assertTrue(unreachable.toString(), unreachable is AdError.NetworkError)
        } finally {
            // The finally block restores the test server address even when the assert fails, so
            // later tests reach the server again.
            System.setProperty("elsator.ads.apiUrl", server.apiUrl)
        }
    }
}
