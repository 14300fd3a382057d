/*
 * Tests interstitial, rewarded and app-open ads end to end. A loader fetches the ad from the test
 * server, and loadListener attaches the shared event listener and stores the ad in ad. show() on
 * the host activity records a start intent, and started() builds that activity from the intent so
 * its views can be clicked. Each event listener call is appended to calls, which the tests compare
 * with the expected order, while server.paths shows which tracking URLs were hit. Time moves by
 * idling the paused main looper, except for video, whose progress timer posts from its own thread
 * and is stepped by play; the countdown timer is also tested on its own.
 */
package ru.elsator

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import ru.elsator.ads.appopenad.AppOpenAd
import ru.elsator.ads.appopenad.AppOpenAdEventListener
import ru.elsator.ads.appopenad.AppOpenAdLoadListener
import ru.elsator.ads.appopenad.AppOpenAdLoader
import ru.elsator.ads.common.AdActivity
import ru.elsator.ads.common.AdRequest
import ru.elsator.ads.common.DialogAdActivity
import ru.elsator.ads.common.ImpressionData
import ru.elsator.ads.error.AdError
import ru.elsator.ads.interstitial.InterstitialAd
import ru.elsator.ads.interstitial.InterstitialAdEventListener
import ru.elsator.ads.interstitial.InterstitialAdLoadListener
import ru.elsator.ads.interstitial.InterstitialAdLoader
import ru.elsator.ads.rewarded.Reward
import ru.elsator.ads.rewarded.RewardedAd
import ru.elsator.ads.rewarded.RewardedAdEventListener
import ru.elsator.ads.rewarded.RewardedAdLoadListener
import ru.elsator.ads.rewarded.RewardedAdLoader
import java.time.Duration

/** Interstitial, rewarded and app-open ads: load, show in their activity, report, close. */
@RunWith(RobolectricTestRunner::class)
class FullScreenAdTest : SdkTest() {

    /**
     * Event listener calls in order: shown, dismissed, clicked, failed, impression, or reward with
     * its type.
     */
    private val calls = mutableListOf<String>()

    /**
     * Created lazily on first use; ads are shown on it, and the activity they start is read from
     * its shadow.
     */
    private val host: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /**
     * Runs main-looper tasks due within ms of simulated time; Robolectric's paused looper runs
     * nothing until it is idled, which is how countdowns advance here.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Starts the activity that show() asked for. */
    @Suppress("UNCHECKED_CAST")
    private fun started(): ActivityController<Activity> {
        // nextStartedActivity takes the intent off the shadow's queue, so each show is started
        // once; the activity is built from the component's class name with that same intent, so
        // its extras reach the activity.
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
    }

    /**
     * The last ad loadListener received; it is never cleared, so a second load in the same test
     * would find it set and return at once.
     */
    private var ad: Any? = null

    /**
     * One object serves all three loader types; each onAdLoaded attaches listener before storing
     * the ad, so the ad has a listener before show() is called on it. A load failure throws an
     * AssertionError carrying the error text.
     */
    private val loadListener = object : InterstitialAdLoadListener, RewardedAdLoadListener, AppOpenAdLoadListener {
        override fun onAdLoaded(ad: InterstitialAd) { ad.setAdEventListener(listener); this@FullScreenAdTest.ad = ad }
        override fun onAdLoaded(ad: RewardedAd) { ad.setAdEventListener(listener); this@FullScreenAdTest.ad = ad }
        override fun onAdLoaded(ad: AppOpenAd) { ad.setAdEventListener(listener); this@FullScreenAdTest.ad = ad }
        override fun onAdFailedToLoad(adError: AdError) = throw AssertionError(adError.toString())
    }

    /** Loads the ad of [placement], a video one when [video], by [load] with [loadListener]. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> loaded(placement: Int, video: Boolean, load: (AdRequest) -> Unit): T {
        // The placement is added to the server's videoPlacements before the request is sent, so
        // the server's answer for that placement reflects the setting.
        if (video) server.videoPlacements += placement
        initSdk()
        load(AdRequest.Builder(placement).build())
        waitFor { ad != null }
        // The cast is unchecked, so the caller must name the type its load produces; a mismatch
        // fails with ClassCastException where the result is used.
        return ad as T
    }

    private fun showInterstitial(placement: Int, video: Boolean = false): ActivityController<Activity> {
        // show(host) records the start intent, which started() then turns into a running activity.
        loaded<InterstitialAd>(placement, video) { InterstitialAdLoader(loadListener).load(it, context) }.show(host)
        return started()
    }

    private fun showRewarded(placement: Int, video: Boolean = false): ActivityController<Activity> {
        loaded<RewardedAd>(placement, video) { RewardedAdLoader(loadListener).load(it, context) }.show(host)
        return started()
    }

    /**
     * One listener for all three ad types; onReward records the reward type, which the rewarded
     * tests expect to be default.
     */
    private val listener = object : InterstitialAdEventListener, RewardedAdEventListener, AppOpenAdEventListener {
        override fun onAdShown() { calls += "shown" }
        override fun onAdDismissed() { calls += "dismissed" }
        override fun onAdClicked() { calls += "clicked" }
        override fun onAdFailed(adError: AdError) { calls += "failed" }
        override fun onImpression(impressionData: ImpressionData?) { calls += "impression" }
        override fun onReward(reward: Reward) { calls += "reward:${reward.type}" }
    }

    /**
     * Only VISIBLE counts, so both INVISIBLE and GONE read as hidden.
     */
    private fun View.visible() = visibility == View.VISIBLE

    @Test
    fun imageInterstitialShowsCountsDownAndCloses() {
        val controller = showInterstitial(3101)
        val activity = controller.get()
        assertEquals(listOf("shown", "impression"), calls)
        // Impression and load tracking are sent asynchronously, so they are awaited rather than
        // checked at once.
        waitFor { server.paths("/e/310101/impression").isNotEmpty() && server.paths("/e/310101/load").isNotEmpty() }
        val close = activity.findViewById<View>(R.id.buzzAdsCloseBtn)
        // The close button starts hidden and is expected to show once 3100 ms of looper time have
        // run.
        assertTrue(!close.visible())
        idle(3100)
        assertTrue(close.visible())
        close.performClick()
        // The click puts the activity into finishing; the controller then takes it through pause,
        // stop and destroy, after which dismissed is expected as the third call.
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
        assertEquals(listOf("shown", "impression", "dismissed"), calls)
        // The slot was taken: a second start without a new show finishes at once.
        assertTrue(Robolectric.buildActivity(AdActivity::class.java).create().get().isFinishing)
    }

    @Test
    fun interstitialClickOpensLinkAndRotationKeepsTheAd() {
        val controller = showInterstitial(3102)
        val activity = controller.get()
        idle(1100) // clicks within a second of the clock's start are throttled
        // The click reports clicked, starts a VIEW intent for the landing URL from the activity,
        // and is tracked on the server.
        activity.findViewById<View>(R.id.buzzAdsActionButton).performClick()
        assertEquals(listOf("shown", "impression", "clicked"), calls)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("${server.url}land/310201", opened.dataString)
        waitFor { server.paths("/e/310201/click").isNotEmpty() }

        // The menu button opens an InfoAdDialog naming the advertiser; clicking its container
        // closes it within a second, while the ad activity stays open.
        activity.findViewById<View>(R.id.buzzAdsMenuBtn).performClick()
        val info = ShadowDialog.getLatestDialog() as InfoAdDialog
        assertEquals("Advertiser 310201", info.findViewById<TextView>(R.id.buzzAdsLegal).text.toString())
        info.findViewById<View>(R.id.buzzAdsContainer).performClick()
        idle(1000)
        assertTrue(!info.isShowing && !activity.isFinishing)
        // Rotation rebuilds the layout around the same ad, and its countdown goes on.
        val button = activity.findViewById<View>(R.id.buzzAdsActionButton)
        controller.configurationChange(Configuration(activity.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        // The new action button must be a different view, yet the image must still hold the ad's
        // drawable.
        assertTrue(activity.findViewById<View>(R.id.buzzAdsActionButton) !== button)
        assertTrue(activity.findViewById<ImageView>(R.id.buzzAdsInterstitialImage).drawable != null)
        // Only 2000 ms run after the rotation, against 4100 ms since the ad started, so the close
        // button showing here depends on the countdown keeping its progress.
        idle(2000)
        assertTrue(activity.findViewById<View>(R.id.buzzAdsCloseBtn).visible())
    }

    /**
     * Plays the stand-in player for [ms] of its clock in 500 ms steps. The player's progress timer
     * ticks on a thread of its own in real time and posts to the main looper, so each step first
     * waits (up to a second) for such a post.
     */
    private fun play(ms: Long) = repeat((ms / 500).toInt()) {
        // Up to one second of wall-clock time is spent waiting for the timer thread to post; if
        // nothing arrives, the step idles anyway.
        val end = System.currentTimeMillis() + 1_000
        while (shadowOf(Looper.getMainLooper()).isIdle && System.currentTimeMillis() < end) Thread.sleep(5)
        // Each step runs 500 ms of looper time; ms is divided by 500 with the remainder dropped,
        // so play(4_000) is eight steps and play(1_500) three.
        idle(500)
    }

    @Test
    fun videoInterstitialSendsQuartileUrls() {
        showInterstitial(3103, video = true)
        // Four seconds reach the first quartile but not the midpoint; six more, ten in all, reach
        // completion.
        play(4_000)
        waitFor { server.paths("/e/310301/first_quartile").isNotEmpty() }
        assertTrue(server.paths("/e/310301/midpoint").isEmpty())
        play(6_000)
        waitFor { server.paths("/e/310301/complete").isNotEmpty() }
        // Paths are cut to their last segment, and all load and impression entries are removed, so
        // the list must hold exactly the five progress events, each once and in order.
        assertEquals(
            listOf("start", "first_quartile", "midpoint", "third_quartile", "complete"),
            server.paths("/e/310301/").map { it.substringAfterLast('/') } - setOf("load", "impression")
        )
        // Video playback adds no listener calls beyond shown and impression.
        assertEquals(listOf("shown", "impression"), calls)
    }

    @Test
    fun countdownReportsTheTimeLeftAcrossAPause() {
        val ticks = mutableListOf<Long>()
        var finished = false
        // From 2500 ms, a tick comes each time the time left reaches a whole second: 2000 at 500
        // ms and 1000 at 1500 ms.
        val timer = IntervalCountdownTimer(2500, { ticks += it }, onFinish = { finished = true })
        timer.resume()
        idle(1800)
        assertEquals(listOf(2000L, 1000L), ticks)
        // Pausing at 1800 ms leaves 700 ms, and the 5000 ms of paused looper time produce no tick.
        timer.pause()
        idle(5000)
        timer.resume()
        idle(600)
        // After resuming, 600 ms leave 100 ms and no tick; the next 100 ms reach 0, which is
        // ticked and finishes the timer.
        assertEquals(listOf(2000L, 1000L), ticks)
        idle(100)
        assertEquals(listOf(2000L, 1000L, 0L), ticks)
        assertTrue(finished)
    }

    @Test
    fun rewardedAdRewardsOnceWhenItsCountdownEnds() {
        val controller = showRewarded(3104)
        // No reward after 14 s, then one within 2 s more, so the rewarded countdown ends between
        // 14 and 16 s.
        idle(14_000)
        assertEquals(listOf("shown", "impression"), calls)
        idle(2_000)
        assertEquals(listOf("shown", "impression", "reward:default"), calls)
        controller.get().findViewById<View>(R.id.buzzAdsCloseBtn).performClick()
        controller.pause().stop().destroy()
        // Closing after the reward and destroying the activity adds dismissed, and the reward is
        // not repeated.
        assertEquals(listOf("shown", "impression", "reward:default", "dismissed"), calls)
    }

    @Test
    fun rewardedVideoRewardsWhenTheVideoEnds() {
        showRewarded(3107, video = true)
        // play(9_000) runs 18 steps and play(1_500) runs three, so the reward falls between 9 and
        // 10.5 s of playback.
        play(9_000)
        assertEquals(listOf("shown", "impression"), calls)
        play(1_500)
        assertEquals(listOf("shown", "impression", "reward:default"), calls)
    }

    @Test
    fun rewardedAdClosedEarlyAsksAndSkipsWithoutReward() {
        val controller = showRewarded(3105)
        idle(5_000)
        // Close at 5 s, before the countdown ends, opens a dialog instead of finishing the
        // activity.
        controller.get().findViewById<View>(R.id.buzzAdsCloseBtn).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Continue goes on from where the countdown stopped.
        dialog.findViewById<View>(R.id.buzzAdsContinueBtn).performClick()
        // After 9 s more still no reward, and a second close again opens the dialog, where skip
        // finishes the activity.
        idle(9_000)
        assertEquals(listOf("shown", "impression"), calls)
        controller.get().findViewById<View>(R.id.buzzAdsCloseBtn).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.buzzAdsSkipBtn).performClick()
        assertTrue(controller.get().isFinishing)
        controller.pause().stop().destroy()
        // 20 s of looper time after destroy show that no reward arrives once the ad has been
        // skipped.
        idle(20_000)
        assertEquals(listOf("shown", "impression", "dismissed"), calls)
    }

    @Test
    fun appOpenAdShowsInDialogActivityAndIsDismissed() {
        val ad = loaded<AppOpenAd>(3106, video = false) { AppOpenAdLoader(loadListener).load(it, context) }
        // With landscape qualifiers, show starts nothing, as the empty start queue checked below
        // shows; the ad is then shown in portrait on host.
        RuntimeEnvironment.setQualifiers("+land")
        ad.show(Robolectric.buildActivity(Activity::class.java).setup().get())
        RuntimeEnvironment.setQualifiers("+port")
        assertNull(shadowOf(context).peekNextStartedActivity())
        ad.show(host)
        val intent = shadowOf(host).peekNextStartedActivity()
        // peek leaves the intent queued, so started() can still take it; it targets
        // DialogAdActivity and asks for custom_animation.
        assertEquals(DialogAdActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getBooleanExtra("custom_animation", false))
        val controller = started()
        idle(1100)
        waitFor { calls.size == 2 }
        assertEquals(listOf("shown", "impression"), calls)
        // The ad image is the first child of the content container; clicking it reports clicked
        // and starts a VIEW intent from the dialog activity.
        val content = controller.get().findViewById<ViewGroup>(R.id.buzzAdsContentContainer).getChildAt(0) as ImageView
        assertTrue(content.drawable != null)
        content.performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(controller.get()).nextStartedActivity.action)
        controller.get().findViewById<View>(R.id.buzzAdsCloseBtn).performClick()
        // Finishing is checked only after 600 ms of looper time have run since the close click.
        idle(600)
        assertTrue(controller.get().isFinishing)
        controller.pause().stop().destroy()
        assertEquals(listOf("shown", "impression", "clicked", "dismissed"), calls)
    }
}
