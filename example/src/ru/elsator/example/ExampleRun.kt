/*
 * A Robolectric test that runs ExampleActivity against a local ad server. It points the SDK at
 * that server through system properties, builds the activity, then repeatedly advances the main
 * looper, launching AdActivity whenever the ads start it. At the end it prints each request the
 * server received.
 */
package ru.elsator.example

import adserver.AdServerStandIn
import android.os.Looper
import android.webkit.WebView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView
import ru.elsator.ads.common.AdActivity
import java.time.Duration

/**
 * Runs ExampleActivity on Robolectric against the stand-in ad server on this machine. The
 * runner plays the host's part: pages finish loading, started activities start, time passes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ExampleRun.PageLoadingWebView::class])
class ExampleRun {

    @Implements(WebView::class)
    class PageLoadingWebView : ShadowWebView() {
        /**
         * The page-load callbacks are reported as successful before ShadowWebView records the
         * data, so code waiting for a finished page goes on.
         */
        @Implementation
        override fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?) {
            performSuccessfulPageLoadClientCallbacks()
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
        }
    }

    @Test
    fun run() {
        AdServerStandIn().use { server ->
            System.setProperty("elsator.ads.apiUrl", server.apiUrl)
            // Both URLs are set before the activity is built.
            System.setProperty("elsator.ads.errorsUrl", server.errorsUrl)
            val app = shadowOf(RuntimeEnvironment.getApplication())
            Robolectric.buildActivity(ExampleActivity::class.java).setup()
            // 100 rounds of 100 ms looper time make 10 s of simulated time, plus about 2 s of real
            // sleep.
            repeat(100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                // Robolectric records started intents without launching them, so an AdActivity
                // intent is built here, passing the intent itself.
                app.nextStartedActivity?.takeIf { it.component?.className == AdActivity::class.java.name }?.let {
                    Robolectric.buildActivity(AdActivity::class.java, it).setup()
                }
                // idleFor only advances the main looper's clock, so the real sleep gives
                // background threads wall time to finish work such as network calls.
                Thread.sleep(20)
            }
            println("the stand-in ad server received:")
            server.requests.forEach { println("  ${it.method} ${it.path}") }
        }
    }
}
