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

    private val calls = mutableListOf<String>()

    private val host: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Starts the activity that show() asked for. */
    @Suppress("UNCHECKED_CAST")
    private fun started(): ActivityController<Activity> {
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
    }

    private fun interstitial(placement: Int): InterstitialAd {
        initSdk()
        var ad: InterstitialAd? = null
        InterstitialAdLoader(object : InterstitialAdLoadListener {
            override fun onAdLoaded(ad: InterstitialAd) { ad.setAdEventListener(listener); this@FullScreenAdTest.ad = ad }
            override fun onAdFailedToLoad(adError: AdError) = throw AssertionError(adError.toString())
        }).load(AdRequest.Builder(placement).build(), context)
        waitFor { this.ad != null }
        return this.ad as InterstitialAd
    }

    private fun rewarded(placement: Int): RewardedAd {
        initSdk()
        RewardedAdLoader(object : RewardedAdLoadListener {
            override fun onAdLoaded(ad: RewardedAd) { ad.setAdEventListener(listener); this@FullScreenAdTest.ad = ad }
            override fun onAdFailedToLoad(adError: AdError) = throw AssertionError(adError.toString())
        }).load(AdRequest.Builder(placement).build(), context)
        waitFor { ad != null }
        return ad as RewardedAd
    }

    private var ad: Any? = null

    private val listener = object : InterstitialAdEventListener, RewardedAdEventListener, AppOpenAdEventListener {
        override fun onAdShown() { calls += "shown" }
        override fun onAdDismissed() { calls += "dismissed" }
        override fun onAdClicked() { calls += "clicked" }
        override fun onAdFailed(adError: AdError) { calls += "failed" }
        override fun onImpression(impressionData: ImpressionData?) { calls += "impression" }
        override fun onReward(reward: Reward) { calls += "reward:${reward.type}" }
    }

    private fun View.visible() = visibility == View.VISIBLE

    @Test
    fun imageInterstitialShowsCountsDownAndCloses() {
        interstitial(3101).show(host)
        val controller = started()
        val activity = controller.get()
        assertEquals(listOf("shown", "impression"), calls)
        waitFor { server.paths("/e/310101/impression").isNotEmpty() && server.paths("/e/310101/load").isNotEmpty() }
        val close = activity.findViewById<View>(R.id.buzzAdsCloseBtn)
        assertTrue(!close.visible())
        idle(3100)
        assertTrue(close.visible())
        close.performClick()
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
        assertEquals(listOf("shown", "impression", "dismissed"), calls)
        // The slot was taken: a second start without a new show finishes at once.
        assertTrue(Robolectric.buildActivity(AdActivity::class.java).create().get().isFinishing)
    }

    @Test
    fun interstitialClickOpensLinkAndRotationKeepsTheAd() {
        interstitial(3102).show(host)
        val controller = started()
        val activity = controller.get()
        idle(1100) // clicks within a second of the clock's start are throttled
        activity.findViewById<View>(R.id.buzzAdsActionButton).performClick()
        assertEquals(listOf("shown", "impression", "clicked"), calls)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("${server.url}land/310201", opened.dataString)
        waitFor { server.paths("/e/310201/click").isNotEmpty() }

        activity.findViewById<View>(R.id.buzzAdsMenuBtn).performClick()
        val info = ShadowDialog.getLatestDialog() as InfoAdDialog
        assertEquals("Advertiser 310201", info.findViewById<TextView>(R.id.buzzAdsLegal).text.toString())
        info.findViewById<View>(R.id.buzzAdsContainer).performClick()
        idle(1000)
        assertTrue(!info.isShowing && !activity.isFinishing)
        // Rotation rebuilds the layout around the same ad, and its countdown goes on.
        val button = activity.findViewById<View>(R.id.buzzAdsActionButton)
        controller.configurationChange(Configuration(activity.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        assertTrue(activity.findViewById<View>(R.id.buzzAdsActionButton) !== button)
        assertTrue(activity.findViewById<ImageView>(R.id.buzzAdsInterstitialImage).drawable != null)
        idle(2000)
        assertTrue(activity.findViewById<View>(R.id.buzzAdsCloseBtn).visible())
    }

    /**
     * Plays the stand-in player for [ms] of its clock in 250 ms steps. The player's progress timer
     * ticks on a thread of its own in real time and posts to the main looper, so each step first
     * waits (up to a second) for such a post.
     */
    private fun play(ms: Long) = repeat((ms / 250).toInt()) {
        val end = System.currentTimeMillis() + 1_000
        while (shadowOf(Looper.getMainLooper()).isIdle && System.currentTimeMillis() < end) Thread.sleep(5)
        idle(250)
    }

    @Test
    fun videoInterstitialSendsQuartileUrls() {
        server.videoPlacements += 3103
        interstitial(3103).show(host)
        started()
        play(4_000)
        waitFor { server.paths("/e/310301/first_quartile").isNotEmpty() }
        assertTrue(server.paths("/e/310301/midpoint").isEmpty())
        play(6_000)
        waitFor { server.paths("/e/310301/complete").isNotEmpty() }
        assertEquals(
            listOf("start", "first_quartile", "midpoint", "third_quartile", "complete"),
            server.paths("/e/310301/").map { it.substringAfterLast('/') } - setOf("load", "impression")
        )
        assertEquals(listOf("shown", "impression"), calls)
    }

    @Test
    fun rewardedAdRewardsOnceWhenItsCountdownEnds() {
        rewarded(3104).show(host)
        val controller = started()
        idle(14_000)
        assertEquals(listOf("shown", "impression"), calls)
        idle(2_000)
        assertEquals(listOf("shown", "impression", "reward:default"), calls)
        controller.get().findViewById<View>(R.id.buzzAdsCloseBtn).performClick()
        controller.pause().stop().destroy()
        assertEquals(listOf("shown", "impression", "reward:default", "dismissed"), calls)
    }

    @Test
    fun rewardedVideoRewardsWhenTheVideoEnds() {
        server.videoPlacements += 3107
        rewarded(3107).show(host)
        started()
        play(9_000)
        assertEquals(listOf("shown", "impression"), calls)
        play(1_500)
        assertEquals(listOf("shown", "impression", "reward:default"), calls)
    }

    @Test
    fun rewardedAdClosedEarlyAsksAndSkipsWithoutReward() {
        rewarded(3105).show(host)
        val controller = started()
        idle(5_000)
        controller.get().findViewById<View>(R.id.buzzAdsCloseBtn).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Continue goes on from where the countdown stopped.
        dialog.findViewById<View>(R.id.buzzAdsContinueBtn).performClick()
        idle(9_000)
        assertEquals(listOf("shown", "impression"), calls)
        controller.get().findViewById<View>(R.id.buzzAdsCloseBtn).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.buzzAdsSkipBtn).performClick()
        assertTrue(controller.get().isFinishing)
        controller.pause().stop().destroy()
        idle(20_000)
        assertEquals(listOf("shown", "impression", "dismissed"), calls)
    }

    @Test
    fun appOpenAdShowsInDialogActivityAndIsDismissed() {
        initSdk()
        AppOpenAdLoader(object : AppOpenAdLoadListener {
            override fun onAdLoaded(ad: AppOpenAd) { ad.setAdEventListener(listener); this@FullScreenAdTest.ad = ad }
            override fun onAdFailedToLoad(adError: AdError) = throw AssertionError(adError.toString())
        }).load(AdRequest.Builder(3106).build(), context)
        waitFor { ad != null }
        RuntimeEnvironment.setQualifiers("+land")
        (ad as AppOpenAd).show(Robolectric.buildActivity(Activity::class.java).setup().get())
        RuntimeEnvironment.setQualifiers("+port")
        assertNull(shadowOf(context).peekNextStartedActivity())
        (ad as AppOpenAd).show(host)
        val intent = shadowOf(host).peekNextStartedActivity()
        assertEquals(DialogAdActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getBooleanExtra("custom_animation", false))
        val controller = started()
        idle(1100)
        waitFor { calls.size == 2 }
        assertEquals(listOf("shown", "impression"), calls)
        val content = controller.get().findViewById<ViewGroup>(R.id.buzzAdsContentContainer).getChildAt(0) as ImageView
        assertTrue(content.drawable != null)
        content.performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(controller.get()).nextStartedActivity.action)
        controller.get().findViewById<View>(R.id.buzzAdsCloseBtn).performClick()
        idle(600)
        assertTrue(controller.get().isFinishing)
        controller.pause().stop().destroy()
        assertEquals(listOf("shown", "impression", "clicked", "dismissed"), calls)
    }
}
