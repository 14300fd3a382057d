/*
 * Drives a BannerAdView inside a Robolectric activity against SdkTest's server and records each
 * listener callback as a string in events, so each test can compare the exact order of calls.
 * loadBanner initializes the SDK, places the view in a focused activity, sets the listener, the
 * optional size and refresh interval, then calls loadAd and blocks until the first callback. The
 * tests then inspect the ad requests the server recorded, the WebView the banner shows and the
 * messages its JavaScript bridge accepts. The PageLoadingWebView shadow turns each
 * loadDataWithBaseURL into a finished page load, so ad HTML completes loading under Robolectric.
 */
package ru.elsator

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView
import ru.elsator.ads.banner.ClosableBannerAdEventListener
import ru.elsator.ads.banner.view.BannerAdView
import ru.elsator.ads.common.AdRequest
import ru.elsator.ads.common.ImpressionData
import ru.elsator.ads.error.AdError
import java.time.Duration

/** BannerAdView in an activity: load, bridge messages, refresh, size check. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BannerTest.PageLoadingWebView::class])
class BannerTest : SdkTest() {

    /** The host's part: every page the SDK loads into a WebView finishes loading. */
    @Implements(WebView::class)
    class PageLoadingWebView : ShadowWebView() {
        @Implementation
        override fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?) {
            // The page-load callbacks run before super records the data, so a client reacting to
            // them does so before lastLoadDataWithBaseURL is set.
            performSuccessfulPageLoadClientCallbacks()
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
        }
    }

    /**
     * Listener calls in arrival order; loadBanner and the tests poll its size to tell when the
     * next callback has come.
     */
    private val events = mutableListOf<String>()

    /**
     * Each callback appends a fixed word, except onAdFailed, which appends the error's toString;
     * bannerWithoutSizeFails compares that text.
     */
    private val listener = object : ClosableBannerAdEventListener {
        override fun onCloseAd() { events += "close" }
        override fun onAdLoaded() { events += "loaded" }
        override fun onAdFailed(adError: AdError) { events += "failed $adError" }
        override fun onAdClicked() { events += "clicked" }
        override fun onLeftApplication() { events += "left" }
        override fun onReturnedToApplication() { events += "returned" }
        override fun onImpression(impressionData: ImpressionData?) { events += "impression" }
    }

    /**
     * Built once per test instance, and JUnit makes a new instance for each test, so each test
     * gets its own activity.
     */
    private val controller = Robolectric.buildActivity(Activity::class.java)

    /**
     * Loads [placement] into a BannerAdView shown in a focused activity, with the test's listener,
     * and waits for the listener's first call.
     */
    private fun loadBanner(placement: Int, sized: Boolean = true, refreshSeconds: Int? = null): BannerAdView {
        initSdk()
        val activity = controller.setup().get()
        val view = BannerAdView(activity)
        activity.setContentView(view)
        // Focus is given after the view is attached, so the banner sits in a focused window, as it
        // would on a device.
        controller.windowFocusChanged(true)
        view.setBannerAdEventListener(listener)
        // Without setSize the width and height stay 0, and the load fails before any request is
        // sent, as bannerWithoutSizeFails checks.
        if (sized) view.setSize(320, 50)
        // setRefreshAd takes seconds; refreshRequestsTheBannerAgain passes 10 and then advances
        // the main looper by the same 10 seconds.
        refreshSeconds?.let { view.setRefreshAd(it) }
        view.loadAd(AdRequest.Builder(placement).build())
        // Waits for the first callback of either kind, so a failing load returns here too.
        waitFor { events.isNotEmpty() }
        return view
    }

    /**
     * Parses each recorded body sent to the ad endpoint as JSON and keeps those whose first
     * placements entry has the given id; only that first entry is looked at.
     */
    private fun adRequests(placement: Int) = server.requests.filter { it.path == "/sdk/v3.1/ad" }
        .map { JSONObject(it.text).getJSONArray("placements").getJSONObject(0) }
        .filter { it.getInt("placement_id") == placement }

    /** What the banner shows: its ad's WebView, or the text left when the ad is hidden. */
    private fun shown(view: BannerAdView) = (view.getChildAt(0) as ViewGroup).getChildAt(0)

    @Test
    fun bannerLoadsIntoTheViewAndReportsLoaded() {
        val view = loadBanner(2201)
        assertEquals(listOf("loaded"), events)
        val request = adRequests(2201).single()
        // The request must ask for the banner type at the 320 by 50 size that loadBanner set.
        assertEquals(listOf("banner", 320, 50), listOf(request.getString("required_ad_type"), request.getInt("width"), request.getInt("height")))
        // While the ad is showing, the first child of the banner's first child is the ad's
        // WebView.
        val webView = shown(view) as VisibilityWebView
        assertTrue(shadowOf(webView).lastLoadDataWithBaseURL.data.contains("Ad 220101"))
        // The ad page's script reaches the SDK through the interface registered under
        // elsatorMraid.
        assertTrue(shadowOf(webView).getJavascriptInterface("elsatorMraid") is JsMessageBridge)
    }

    @Test
    fun bridgeMessagesReportImpressionAndHideTheBanner() {
        val view = loadBanner(2202)
        val bridge = shadowOf(shown(view) as VisibilityWebView).getJavascriptInterface("elsatorMraid") as JsMessageBridge
        // The test calls postMessage itself, as the page's script would, with a JSON object naming
        // the method.
        bridge.postMessage("{\"method\":\"onImpression\"}")
        // Callbacks arrive asynchronously, so each one is awaited before the next message is sent,
        // which keeps the recorded order fixed.
        waitFor { events.size > 1 }
        // unload reports close and replaces the WebView with a TextView showing the ad-hidden
        // string.
        bridge.postMessage("{\"method\":\"unload\"}")
        waitFor { events.size > 2 }
        assertEquals(listOf("loaded", "impression", "close"), events)
        assertEquals(context.getString(R.string.buzz_ads_ad_hidden), (shown(view) as TextView).text)
    }

    @Test
    fun refreshRequestsTheBannerAgain() {
        val view = loadBanner(2203, refreshSeconds = 10)
        // Advancing the main looper by the 10-second interval runs the scheduled reload, which
        // reports loaded a second time and sends a second ad request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        waitFor { events.size > 1 }
        assertEquals(listOf("loaded", "loaded"), events)
        assertEquals(2, adRequests(2203).size)
        view.destroy()
    }

    @Test
    fun failedSubresourceLeavesThePageLoaded() {
        val webView = shown(loadBanner(2206)) as VisibilityWebView
        // The AdWebViewClient's loadCallback receives the outcome of a page load; null is what
        // this test expects for a page that loaded.
        val client = shadowOf(webView).webViewClient as AdWebViewClient
        val results = mutableListOf<Exception?>()
        client.loadCallback = { results += it }
        // A GET for an image that is not the main frame, so the error below concerns a subresource
        // only.
        val image = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("${server.url}img/missing.png")
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        client.onReceivedError(webView, image, null)
        // After the page finishes, the callback is expected exactly once, with null: the
        // subresource error neither fails the load nor adds a second result.
        client.onPageFinished(webView, server.url)
        assertEquals(listOf<Exception?>(null), results)
    }

    @Test
    fun bannerWithoutSizeFails() {
        loadBanner(2204, sized = false)
        // The failure text comes from the error's toString, and no ad request for the placement
        // reaches the server.
        assertEquals(listOf("failed RequestError(Banner can't be loaded. Width and height can't be 0)"), events)
        assertTrue(adRequests(2204).isEmpty())
    }

}
