/*
 * Checks SDK start-up against the test server: a load issued while init is still running, a
 * repeated init, the error envelope sent when a component lookup fails, the range of generated
 * client ids, batch sending of tracked events and the logging switch. The tests reach into
 * SdkInitializer, Analytics and AdIdentifierProvider directly, either to hold init at a known
 * point or to call internals without loading an ad.
 */
package ru.elsator

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import ru.elsator.ads.ElsatorAds
import ru.elsator.ads.common.AdRequest
import ru.elsator.ads.error.AdError
import ru.elsator.ads.nativeads.NativeAd
import ru.elsator.ads.nativeads.NativeAdLoader
import ru.elsator.ads.nativeads.NativeAdsLoadListener

@RunWith(RobolectricTestRunner::class)
class InitTest : SdkTest() {

    @Test
    fun loadIssuedBeforeInitRunsOnceInitCallsBack() {
        // Holding the init mutex keeps the started init from finishing until the load is issued.
        val mutex = SdkInitializer.initMutex!!
        runBlocking { mutex.lock() }
        var initialized = false
        ElsatorAds.init(context) { initialized = true }
        // A non-null contextRef shows that init has begun, so the load below is issued while init
        // is still pending.
        waitFor { SdkInitializer.contextRef != null }
        var loaded: List<NativeAd>? = null
        // Kept to the end: a load waiting for init is dropped once its loader is collected.
        val loader = NativeAdLoader(object : NativeAdsLoadListener {
            override fun onAdsLoaded(ads: List<NativeAd>) { loaded = ads }
            override fun onAdsFailed(adError: AdError) = throw AssertionError(adError.toString())
        })
        loader.load(AdRequest.Builder(7).build())
        Thread.sleep(300)
        // No request under /sdk/ after 300 ms shows that the load is being held, not sent.
        assertTrue(server.paths("/sdk/").isEmpty())

        // Releasing the mutex lets init finish; the held load is then sent, and the ad request is
        // expected to be the only /sdk/ path.
        mutex.unlock()
        waitFor { loaded != null }
        assertTrue(initialized)
        assertEquals(2, loaded!!.size)
        assertEquals(listOf("/sdk/v3.1/ad"), server.paths("/sdk/"))
        loader.destroy()
    }

    @Test
    fun secondInitCallsBackToo() {
        initSdk()
        // Nothing is asserted beyond what initSdk itself waits for, so the test passes if the
        // second init completes as the first did.
        initSdk()
    }

    @Test
    fun registryFailureReachesServerAsEnvelopeWithErrorType() {
        initSdk()
        // Asking the registry for a String property throws and runCatching swallows it; the
        // failure still goes out as an envelope naming the event type, getProperty and
        // NoSuchElementException.
        runCatching { SdkInitializer.requireComponents().getProperty(String::class) }
        waitFor { server.paths("/api/1/envelope").isNotEmpty() }
        val envelope = server.requests.first { it.path.startsWith("/api/1/envelope") }.text
        assertTrue(envelope, envelope.contains("\"type\":\"event\""))
        assertTrue(envelope, envelope.contains("\"type\":\"getProperty\""))
        assertTrue(envelope, envelope.contains("NoSuchElementException"))
    }

    @Test
    fun clientIdsStartWithTheWholeRandomRange() {
        val prefs = context.getSharedPreferences("buzz_ads_prefs", 0)
        // Each round clears the prefs so a new client id is made; dropping its last ten characters
        // leaves the random part, and one of eight above Int.MAX_VALUE shows that part is not
        // limited to the int range.
        val randomParts = (1..8).map {
            prefs.edit().clear().commit()
            runBlocking { AdIdentifierProvider().loadAdIds(context) }.mClientId.dropLast(10).toLong()
        }
        assertTrue(randomParts.toString(), randomParts.any { it > Int.MAX_VALUE })
    }

    @Test
    fun batchEndingInAnUnreadableEventIsStillSent() {
        initSdk()
        val sent = mutableListOf<Any?>()
        val count = runBlocking {
            // The second batch entry is null; only the first event is counted and passed to the
            // sent callback, and its e1 id reaches the server in an envelope.
            Analytics.tracker!!.sendBatches(listOf("{\"event_id\":\"e1\"}", null), { it as String? }) { sent += it }
        }
        assertEquals(1, count)
        assertEquals(1, sent.size)
        assertTrue(server.requests.any { it.path.startsWith("/api/1/envelope") && it.text.contains("\"event_id\":\"e1\"") })
    }

    @Test
    fun loggingSwitchTurnsSdkLogLinesOnAndOff() {
        // With logging off, init writes nothing under the ElsatorAds tag.
        ElsatorAds.enableLogging(false)
        initSdk()
        assertTrue(ShadowLog.getLogsForTag("ElsatorAds").isEmpty())

        // resetSdk lets init run again; with logging on, the single line expected is the
        // initialized message, and logging is turned off again right after init.
        resetSdk()
        ElsatorAds.enableLogging(true)
        initSdk()
        ElsatorAds.enableLogging(false)
        assertEquals(listOf("Ads SDK 5.0.0 is initialized."), ShadowLog.getLogsForTag("ElsatorAds").map { it.msg })
    }
}
