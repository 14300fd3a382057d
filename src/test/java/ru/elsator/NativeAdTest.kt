/*
 * Tests native ads and the native waterfall against the local ad server, from loading through
 * binding, impressions, clicks, the info dialog and failed binds. Each test loads through a public
 * loader, builds an activity whose content is a NativeAdView of child views chosen by id, and
 * binds the ad into it. It then advances the main looper's clock with idle, or pumps it with
 * waitFor, to reach time-based impressions and update intervals. Listener callbacks collect as
 * labels in events, or in shown for waterfalls, and are compared as exact ordered lists next to
 * the tracking paths the server recorded. The region-iterator shadow is installed through @Config.
 */
package ru.elsator

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.Region
import android.graphics.RegionIterator
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import ru.elsator.ads.common.AdRequest
import ru.elsator.ads.common.ImpressionData
import ru.elsator.ads.error.AdError
import ru.elsator.ads.error.AdException
import ru.elsator.ads.nativeads.NativeAd
import ru.elsator.ads.nativeads.NativeAdEventListener
import ru.elsator.ads.nativeads.NativeAdImageListener
import ru.elsator.ads.nativeads.NativeAdLoader
import ru.elsator.ads.nativeads.NativeAdsLoadListener
import ru.elsator.ads.nativeads.view.MediaAdView
import ru.elsator.ads.nativeads.view.NativeAdView
import ru.elsator.ads.nativewaterfall.NativeWaterfallAd
import ru.elsator.ads.nativewaterfall.NativeWaterfallAdEventListener
import ru.elsator.ads.nativewaterfall.NativeWaterfallAdInfo
import ru.elsator.ads.nativewaterfall.NativeWaterfallAdLoadListener
import ru.elsator.ads.nativewaterfall.NativeWaterfallAdLoader
import java.time.Duration

/**
 * Robolectric's legacy graphics keep a Region but give no RegionIterator; this one yields the
 * region's bounds once, which is its area for the unobstructed views of these tests.
 */
@Implements(RegionIterator::class)
class ShadowRegionIteratorBounds {
    /**
     * Cleared after the first call to next, which limits the iteration to one rectangle.
     */
    private var region: Region? = null
    /**
     * Robolectric calls this in place of the real constructor, so the region is captured here.
     */
    @Implementation fun __constructor__(region: Region) { this.region = region }
    /**
     * The first call writes the bounds into rect and returns whether they are non-empty. Then
     * region is nulled, so the next call returns false and iteration stops.
     */
    @Implementation fun next(rect: Rect): Boolean = region?.getBounds(rect).also { region = null } ?: false
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowRegionIteratorBounds::class])
class NativeAdTest : SdkTest() {

    /**
     * Labels in arrival order; tests assert the whole list, so an extra or reordered callback
     * fails them.
     */
    private val events = mutableListOf<String>()
    /**
     * Reassigned by every shownAdView call, so windowFocusChanged reaches the most recently built
     * activity.
     */
    private lateinit var activity: ActivityController<Activity>

    private val eventListener = object : NativeAdEventListener {
        override fun onAdLoaded() { events += "loaded" }
        // Carries the exception message, which the failed-bind check compares word for word.
        override fun onAdFailed(adException: AdException) { events += "failed: ${adException.message}" }
        override fun onImpression(impressionData: ImpressionData?) { events += "impression" }
        override fun onAdClicked() { events += "clicked" }
        override fun onCloseAd() { events += "closed" }
        override fun onLeftApplication() { events += "left" }
        override fun onReturnedToApplication() { events += "returned" }
    }

    /**
     * Any load error fails the test at once, and the returned list holds every ad the server sent
     * for the placement.
     */
    private fun load(placement: Int): List<NativeAd> {
        initSdk()
        var loaded: List<NativeAd>? = null
        NativeAdLoader(object : NativeAdsLoadListener {
            override fun onAdsLoaded(ads: List<NativeAd>) { loaded = ads }
            override fun onAdsFailed(adError: AdError) = throw AssertionError(adError.toString())
        }).load(AdRequest.Builder(placement).build())
        waitFor { loaded != null }
        return loaded!!
    }

    /** The app's NativeAdView holding views with the given ids, shown as an activity's content. */
    private fun shownAdView(ids: List<Int> = adIds): NativeAdView {
        // Each call builds a new activity, replacing the controller kept in activity.
        activity = Robolectric.buildActivity(Activity::class.java).setup()
        val context = activity.get()
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        for (id in ids) {
            // Picks the widget type from the id: MediaAdView for media, ImageView for info and
            // icon, TextView for the rest. With the full adIds that makes nine 200x40 children
            // stacked in a column 360 px tall.
            val child = when (id) { R.id.adMedia -> MediaAdView(context); R.id.adInfo, R.id.adIcon -> ImageView(context); else -> TextView(context) }
            column.addView(child.also { it.id = id }, 200, 40)
        }
        // Setting the ad view as the content attaches it to the activity's window.
        return NativeAdView(context).also { it.addView(column); context.setContentView(it) }
    }

    /** The first ad of [placement], with the test's event listener, bound into a shown layout. */
    private fun boundAd(placement: Int): Pair<NativeAd, NativeAdView> {
        val ad = load(placement)[0]
        val view = shownAdView()
        // Set before bindAd so the "loaded" label produced by binding is recorded.
        ad.setAdEventListener(eventListener)
        ad.bindAd(view)
        return ad to view
    }

    /**
     * Advances the main looper's clock by the given seconds and runs every task that falls due,
     * which is how time thresholds are crossed.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun nativeAdsLoadWithAssetsAndBindIntoLayout() {
        // A native request gets 2 creatives, ids 401 * 100 + 1 and + 2.
        val ads = load(401)
        assertEquals(listOf("Title 40101", "Title 40102"), ads.map { it.assets.title })
        val assets = ads[0].assets
        // Domain comes from the creative settings' adomain; age, description and button text come
        // from the assets.
        assertEquals(listOf("adv40101.example", "18+", "Description 40101", "Open"), listOf(assets.domain, assets.age, assets.description, assets.actionTitle))

        val view = shownAdView()
        ads[0].setAdEventListener(eventListener)
        ads[0].setImageLoadingListener(object : NativeAdImageListener {
            override fun onImageLoaded(color: Int?) { events += "image" }
            override fun onImageLoadFailed() { events += "image failed" }
        })
        ads[0].bindAd(view)
        assertEquals(View.VISIBLE, view.visibility)
        assertEquals("Title 40101", view.findViewById<TextView>(R.id.adTitle).text)
        // Both callbacks and the load ping arrive asynchronously, so the test waits for all of
        // them.
        waitFor { events.size == 2 && server.paths("/e/40101/load").isNotEmpty() }
        assertEquals(listOf("loaded", "image"), events)
        // The server's PNG is 64 px wide.
        assertEquals(64, assets.image?.bitmap?.width)
        waitFor { assets.icon?.bitmap != null }
        assertEquals(assets.icon?.bitmap, (view.findViewById<ImageView>(R.id.adIcon).drawable as BitmapDrawable).bitmap)

        // Shown for more than 2 s: one impression.
        idle(3)
        waitFor { server.paths("/e/40101/impression").isNotEmpty() }
        // Another 3 s adds no second impression, so it is reported once per ad.
        idle(3)
        assertEquals(listOf("loaded", "image", "impression"), events)

        // A layout without a required view fails the bind.
        ads[1].setAdEventListener(eventListener)
        // Drops adAge, leaving eight children, so a required view is missing.
        val bare = shownAdView(adIds - R.id.adAge)
        ads[1].bindAd(bare)
        assertEquals("failed: View for adAge is required", events.last())
        // The failed bind hides the whole ad view.
        assertEquals(View.GONE, bare.visibility)
    }

    @Test
    fun clickOpensLinkAndReportsLeavingAndReturning() {
        val (ad, view) = boundAd(403)
        idle(1)
        view.performClick()
        // The click opens the landing link from the creative settings with ACTION_VIEW, recorded
        // on the application's shadow.
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("${server.url}land/40301", intent.dataString)
        // Losing and then regaining window focus is what produces the "left" and "returned"
        // labels.
        activity.windowFocusChanged(false)
        activity.windowFocusChanged(true)
        assertEquals(listOf("loaded", "clicked", "left", "returned"), events)
        waitFor { server.paths("/e/40301/click").isNotEmpty() }

        // Bound to another view, the ad leaves the first one.
        ad.bindAd(shownAdView())
        idle(1)
        view.performClick()
        // Null means the first view no longer opens the link.
        assertEquals(null, shadowOf(context).nextStartedActivity)
    }

    @Test
    fun infoIconOpensDialogWhoseHideActionClosesAd() {
        // Creatives whose id divided by 100 is in this set get show_legal_info true.
        server.legalPlacements += 406
        val (_, view) = boundAd(406)
        assertEquals(context.getString(R.string.buzz_ads_ad), view.findViewById<TextView>(R.id.adBadge).text)
        idle(1)
        view.findViewById<View>(R.id.adInfo).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        idle(1)
        dialog.findViewById<View>(R.id.buzzAdsHideBtn).performClick()
        idle(1)
        // List minus an element removes only its first occurrence, so the check holds with or
        // without one impression.
        assertEquals(listOf("loaded", "closed"), events - "impression")
    }

    /**
     * Waterfall labels carry the creative title, so they show which ad in the chain each callback
     * belongs to.
     */
    private val shown = mutableListOf<String>()

    /**
     * Loads the waterfall of [placement] with the test's listener, then binds it, updating every
     * [updateSeconds] when given, into a focused layout of [ids].
     */
    private fun boundWaterfall(placement: Int, ids: List<Int> = adIds, updateSeconds: Int? = null): NativeAdView {
        initSdk()
        var waterfall: NativeWaterfallAd? = null
        NativeWaterfallAdLoader(object : NativeWaterfallAdLoadListener {
            override fun onAdLoaded(ad: NativeWaterfallAd) { waterfall = ad }
            override fun onAdFailed(adError: AdError) = throw AssertionError(adError.toString())
        }).load(AdRequest.Builder(placement).build())
        waitFor { waterfall != null }
        val ad = waterfall!!
        ad.setNativeWaterfallAdEventListener(object : NativeWaterfallAdEventListener {
            override fun onAdLoaded(adInfo: NativeWaterfallAdInfo) { shown += "loaded ${adInfo.assets.title}" }
            override fun onAdFailed(adInfo: NativeWaterfallAdInfo, adException: AdException) { shown += "failed ${adInfo.assets.title}" }
            override fun onLeftApplication(adInfo: NativeWaterfallAdInfo) {}
            override fun onReturnedToApplication(adInfo: NativeWaterfallAdInfo) {}
            override fun onImpression(adInfo: NativeWaterfallAdInfo, impressionData: ImpressionData?) { shown += "impression ${adInfo.assets.title}" }
            override fun onAdClicked(adInfo: NativeWaterfallAdInfo) {}
            override fun onCloseAd(adInfo: NativeWaterfallAdInfo) { shown += "closed ${adInfo.assets.title}" }
        })
        // The interval is set only when given, and always before bindAd.
        updateSeconds?.let { ad.setUpdateInterval(it) }
        val view = shownAdView(ids)
        activity.windowFocusChanged(true)
        ad.bindAd(view)
        return view
    }

    @Test
    fun waterfallBindsItsSecondAdAfterTheInterval() {
        // Placement 404 returns creatives 40401 and 40402, with an update every 10 s.
        val view = boundWaterfall(404, updateSeconds = 10)
        // Waits until the media view's first child ImageView has a drawable, meaning the first
        // ad's image has loaded.
        waitFor { (view.findViewById<MediaAdView>(R.id.adMedia).getChildAt(0) as ImageView).drawable != null }
        idle(3)
        waitFor { shown.size == 2 }
        idle(8)
        // At 11 s the second ad is still not bound.
        assertEquals(listOf("loaded Title 40401", "impression Title 40401"), shown)
        idle(3)
        waitFor { shown.size == 3 }
        // By 14 s the second ad is bound and its title shown.
        assertEquals("loaded Title 40402", shown.last())
        assertEquals("Title 40402", view.findViewById<TextView>(R.id.adTitle).text)
    }

    @Test
    fun waterfallMovesPastFailedAdsToErrorViewWithCloseButton() {
        // Without adAge both creatives fail to bind, and the waterfall moves on to the error view.
        val view = boundWaterfall(405, adIds - R.id.adAge)
        assertEquals(listOf("failed Title 40501", "failed Title 40502"), shown)
        idle(1)
        view.findViewById<View>(R.id.buzzAdsCloseBtn).performClick()
        assertEquals("closed Title 40502", shown.last())
        // The close button reports "closed" for the last failed ad and takes the error view out of
        // the layout.
        assertEquals(null, view.findViewById<View>(R.id.buzzAdsErrorView))
    }

    private companion object {
        /**
         * The nine views a complete layout holds; tests drop adAge from it to make a bind fail.
         */
        val adIds = listOf(R.id.adTitle, R.id.adDomain, R.id.adAge, R.id.adBadge, R.id.adInfo, R.id.adActionBtn,
            R.id.adDescription, R.id.adIcon, R.id.adMedia)
    }
}
