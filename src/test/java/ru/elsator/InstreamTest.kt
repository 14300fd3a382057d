/*
 * Tests in-stream video ads. InstreamAdLoader fetches a block from the test server; the ad is then
 * attached to a container holding the app's info, badge and action views, and started. The
 * playback listener records each callback in events and counts time-left calls separately.
 * Playback advances by idling the main looper in steps, and server.paths shows the tracking pings
 * each creative sent. Other tests cover skip and stop, clicks, volume and visibility, player
 * styling, a VAST wrapper that points back to itself, and load failure on an empty answer or a
 * timeout.
 */
package ru.elsator

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.elsator.ads.common.AdRequest
import ru.elsator.ads.error.AdError
import ru.elsator.ads.error.AdException
import ru.elsator.ads.instream.InstreamAd
import ru.elsator.ads.instream.InstreamAdLoadListener
import ru.elsator.ads.instream.InstreamAdLoader
import ru.elsator.ads.instream.InstreamAdPlaybackListener
import ru.elsator.ads.instream.VideoAd

@RunWith(RobolectricTestRunner::class)
class InstreamTest : SdkTest() {

    private val events = mutableListOf<String>()
    /**
     * Counted rather than logged, since a time-left call comes on each progress tick; started and
     * playUntil use the count to see that playback moved.
     */
    private var timeLeftCalls = 0

    private val playback = object : InstreamAdPlaybackListener {
        override fun onComplete() { events += "complete" }
        // The failure message is recorded; the missing-view test checks only the failed prefix.
        override fun onFailed(adException: AdException) { events += "failed ${adException.message}" }
        override fun onStarted() { events += "started" }
        override fun onVideoAdTimeLeftChange(video: VideoAd, timeLeft: Float) { timeLeftCalls++ }
        override fun onVideoAdStarted(video: VideoAd) { events += "videoStarted ${video.title}" }
        override fun onVideoAdPaused(video: VideoAd) { events += "paused" }
        override fun onVideoAdResumed(video: VideoAd) { events += "resumed" }
        override fun onVideoAdCompleted(video: VideoAd) { events += "videoCompleted ${video.title}" }
        override fun onVideoAdClicked(video: VideoAd) { events += "clicked" }
        override fun onVideoAdImpression(video: VideoAd) { events += "impression ${video.title}" }
        override fun onVideoAdError(video: VideoAd, error: String) { events += "error" }
    }

    /**
     * Returns the ad or the error, whichever the listener received; setTimeout is called only when
     * a timeout is given.
     */
    private fun load(placement: Int, timeout: Int? = null): Pair<InstreamAd?, AdError?> {
        initSdk()
        var loaded: InstreamAd? = null
        var error: AdError? = null
        InstreamAdLoader(object : InstreamAdLoadListener {
            override fun onAdLoaded(ad: InstreamAd) { loaded = ad }
            override fun onAdFailedToLoad(adError: AdError) { error = adError }
        }).apply { timeout?.let { setTimeout(it) } }.load(AdRequest.Builder(placement).build())
        waitFor { loaded != null || error != null }
        return loaded to error
    }

    /** A container in a shown activity, holding the app's info, badge and action views. */
    private fun container(withButton: Boolean): FrameLayout {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        return FrameLayout(activity).apply {
            addView(ImageView(activity).apply { id = R.id.adInfo })
            addView(TextView(activity).apply { id = R.id.adBadge })
            // When withButton is false, the adActionBtn view is left out, and attachPlayerView
            // reports it as missing through onFailed.
            if (withButton) addView(TextView(activity).apply { id = R.id.adActionBtn })
            activity.setContentView(this)
        }
    }

    private fun started(placement: Int, withButton: Boolean = true): Pair<InstreamAd, FrameLayout> {
        // first!! fails the test with a NullPointerException if the load failed.
        val ad = load(placement).first!!
        val container = container(withButton)
        ad.setInstreamAdPlaybackListener(playback)
        ad.attachPlayerView(container)
        ad.start()
        // A first time-left call shows that the player is running before the test continues.
        waitFor { timeLeftCalls > 0 }
        return ad to container
    }

    /** Plays on in one-second steps, each seen by a 100 ms progress tick, until [condition] holds. */
    private fun playUntil(condition: () -> Boolean) {
        var steps = 0
        while (!condition()) {
            // At most 40 one-second steps are allowed; past that, the check fails and prints the
            // events so far.
            check(steps++ < 40) { "not reached: $events" }
            // The count from before the step lets the wait tell a new progress tick from earlier
            // ones.
            val calls = timeLeftCalls
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // The wait ends on a tick from the player's thread or on the condition, so the loop
            // does not run ahead of playback.
            waitFor { timeLeftCalls > calls || condition() }
        }
    }

    /**
     * Last path segment of each tracking request for the creative, in the order the server
     * received them.
     */
    private fun pings(creative: Int) = server.paths("/e/$creative/").map { it.substringAfterLast('/') }

    @Test
    fun twoVideoBlockPlaysBothWithTheirPingsAndCompletes() {
        val (ad, _) = started(5101)
        assertEquals(2, ad.videoCount)
        playUntil { "complete" in events }
        val quartiles = listOf("start", "firstQuartile", "midpoint", "thirdQuartile", "complete")
        for (creative in listOf(510101, 510102)) {
            // Pings are sent asynchronously, so each creative is awaited until it has the five
            // progress pings and impression; their order is not checked.
            waitFor { pings(creative).containsAll(quartiles + "impression") }
        }
        // Only the second creative is expected to send a wrapper-impression ping.
        assertTrue(server.paths("/e/510102/wrapper-impression").isNotEmpty())
        // The listener calls must match exactly: the block's start, then each video's start,
        // impression and completion in turn, then the block's complete.
        assertEquals(
            listOf("started", "videoStarted Video 510101", "impression Video 510101", "videoCompleted Video 510101",
                "videoStarted Video 510102", "impression Video 510102", "videoCompleted Video 510102", "complete"),
            events
        )
    }

    @Test
    fun skipMovesToTheSecondVideoAndStopEndsTheBlock() {
        val (ad, _) = started(5102)
        // skip ends the first video as completed and starts the second; stop then ends the block
        // with complete.
        ad.skip()
        waitFor { "videoStarted Video 510202" in events }
        assertTrue("videoCompleted Video 510201" in events)
        ad.stop()
        waitFor { "complete" in events }
    }

    @Test
    fun clickVolumeAndVisibilityReachListenerAndServer() {
        val (ad, container) = started(5103)
        ad.handleClick()
        waitFor { "clicked" in events }
        // The click opens the landing URL through the application context.
        assertEquals("${server.url}land/510301", shadowOf(context).nextStartedActivity.dataString)
        ad.setVolume(1f)
        ad.setVolume(0f)
        container.visibility = View.INVISIBLE
        container.visibility = View.VISIBLE
        // Setting the volume to 1 and then 0, and hiding and then showing the container, must
        // yield click, mute, unmute, pause and resume pings, with paused and resumed also reaching
        // the listener.
        waitFor { pings(510301).containsAll(listOf("click", "mute", "unmute", "pause", "resume")) }
        assertTrue(events.containsAll(listOf("paused", "resumed")))
    }

    @Test
    fun attachReportsAMissingAppViewAndCustomizeRestylesThePlayer() {
        val (ad, container) = started(5105, withButton = false)
        // The missing action button is reported as a failure before any other event.
        assertTrue(events.toString(), events[0].startsWith("failed"))
        ad.customize { it.setBackground(Color.RED); it.showProgressBar(true); it.setProgressBarColor(Color.GREEN) }
        shadowOf(Looper.getMainLooper()).idle()
        // attachPlayerView puts the player view first in the container, ahead of the app's own
        // views.
        val view = container.getChildAt(0) as VideoPlayerView
        assertEquals(Color.RED, (view.background as ColorDrawable).color)
        assertEquals(View.VISIBLE, view.progressBar!!.visibility)
        assertEquals(Color.GREEN, view.progressBar!!.progressColor)
    }

    @Test
    fun wrapperLeadingBackToItselfEndsTheLoad() {
        initSdk()
        // A second HTTP server on a free loopback port answers any path with a wrapper whose
        // VASTAdTagURI is its own URL, so following the wrapper leads back to it.
        val loop = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        val url = "http://127.0.0.1:${loop.address.port}/loop.xml"
        val wrapper = "<VAST version='3.0'><Ad id='1'><Wrapper><AdSystem>loop</AdSystem><VASTAdTagURI>$url</VASTAdTagURI>" +
            "<Impression>${server.url}e/loop/impression</Impression></Wrapper></Ad></VAST>"
        loop.createContext("/") { exchange ->
            exchange.sendResponseHeaders(200, wrapper.length.toLong())
            exchange.responseBody.use { it.write(wrapper.toByteArray()) }
        }
        loop.start()
        try {
            // loadVast must end with null rather than follow the loop; the 5-second withTimeout
            // throws and fails the test if it keeps following.
            assertNull(runBlocking { withTimeout(5_000) { VastLoader(1, 5107, "imp-1", "video").loadVast(url) } })
        } finally {
            // stop(0) shuts the server down without waiting, even when the assertion fails.
            loop.stop(0)
        }
    }

    @Test
    fun loadFailsWithNoAdsOrOnTimeout() {
        server.emptyPlacements += 5106
        // An empty server answer for the placement ends the load with NoAds.
        assertTrue(load(5106).second is AdError.NoAds)
        server.delays[5104] = 4000
        // The server delays its answer for 5104 by 4000 while the loader's timeout is set to 2;
        // the load ends with an InternalError and no ad.
        val (ad, error) = load(5104, timeout = 2)
        assertEquals(null, ad)
        assertTrue(error.toString(), error is AdError.InternalError)
    }
}
