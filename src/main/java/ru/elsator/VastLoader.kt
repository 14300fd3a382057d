/*
 * Loads a VAST document from a URL and follows its wrapper chain until it reaches an InlineAd that
 * has creativeList entries. resolveWrappers keeps a queue of pending ads. Each parsed VastAdList puts
 * its ads at the front of the queue, after they inherit URLs from the current wrapper. A VastAd in
 * the queue causes another download and parse, once per URL. Failed downloads, failed parses and
 * empty inline ads send error URLs with numeric codes through EventSender's scope. parseVast
 * and downloadStream turn failures into null after logging them.
 */
package ru.elsator

import android.util.Log
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class VastLoader (
    val creativeId: Int,
    val placementId: Int,
    val impressionId: String,
    val adType: String
) {
    /**
     * Fetched once when the loader is built; each error-URL send below casts it to EventSender
     * to use its scope.
     */
    val eventTracker: MetricsSink = SdkInitializer.requireComponents().getProperty(MetricsSink::class)
    val vastParser = XmlAdParser()

    /**
     * Returns null without parsing when the download yields no stream.
     */
    suspend fun loadVast(url: String): InlineAd? {
        return downloadStream(url)?.let { resolveWrappers(it) }
    }

    /**
     * Trace: the top document gives [VastAd W, InlineAd I]; W is downloaded and its ads go in
     * front of I, so W's chain is tried first. The first InlineAd with creativeList entries is
     * returned, and null is returned once the queue is empty.
     */
    suspend fun resolveWrappers(xmlStream: InputStream): InlineAd? {
        // The front of the queue is the next ad to try; a wrapper's children go ahead of its
        // siblings, so chains are followed depth-first.
        val pendingAds = ArrayDeque<VastAdElement>()
        // Null while the top-level document is handled, so nothing is merged into its ads.
        var wrapperAd: VastAdElement? = null
        // Each wrapper URL is downloaded once, so a chain that leads back to an earlier wrapper ends.
        val visitedUrls = mutableSetOf<String?>()
        var parsedResult = parseVast(xmlStream)

        while (true) {
            // Handle the parsed document
            val finalAd = parsedResult

            // VastErrorResult and null outcomes add nothing to the queue, so the inner loop goes
            // on with the siblings already queued.
            when (finalAd) {
                is VastAdList -> {
                    // Merge tracking events with wrapper if present
                    wrapperAd?.let { wrapper ->
                        finalAd.ads.forEach { adItem ->
                            adItem.apply {
                                // The wrapper already holds its own parent's URLs, so in a nested
                                // chain the children collect the URLs of every wrapper above them.
                                errorUrls = errorUrls + wrapper.errorUrls
                                impressionUrls = impressionUrls + wrapper.impressionUrls
                                // Only the wrapper's first creativeList entry is merged, and it goes
                                // into every creativeList entry of the child.
                                wrapper.creativeList.firstOrNull()?.let { wrapperInline ->
                                    creativeList.forEach { inline ->
                                        inline.trackingEvents = (inline.trackingEvents.keys + wrapperInline.trackingEvents.keys)
                                            .associateWith { key ->
                                                inline.trackingEvents[key].orEmpty() + wrapperInline.trackingEvents[key].orEmpty()
                                            }
                                        // For shared keys, the child's entries come first and the
                                        // wrapper's follow; a key found on only one side keeps
                                        // just that side's entries.
                                        inline.clickTracking += wrapperInline.clickTracking
                                    }
                                }
                            }
                        }
                    }
                    // The ads are inserted at index 0 in their original order.
                    pendingAds.addAll(0, finalAd.ads)
                }
                is VastErrorResult -> {
                    // Send the identifier together with the wrapper's URLs
                    val urls = (listOf(finalAd.value) + (wrapperAd?.errorUrls ?: emptyList())).filterNotNull()
                    val sink = eventTracker as EventSender
                    // The send is launched rather than awaited, so resolution goes on at once.
                    sink.scope.launch { sink.sendErrorUrls(urls, 303) }
                }
                // Covers a parse that failed or returned null. This is reported with code 100 only
                // below a wrapper; a failed top-level parse sends nothing.
                null -> wrapperAd?.let {
                    val urls = it.errorUrls
                    val sink = eventTracker as EventSender
                    sink.scope.launch { sink.sendErrorUrls(urls, 100) }
                }
            }

            // Process next ad in queue until a wrapper yields a new document
            while (true) {
                when (val currentAd = pendingAds.removeFirstOrNull()) {
                    is VastAd -> {
                        // Set before the download so the ads of the next document inherit this
                        // wrapper's URLs.
                        wrapperAd = currentAd
                        val wrapperStream = if (visitedUrls.add(currentAd.adTagUri)) downloadStream(currentAd.adTagUri) else null
                        if (wrapperStream != null) {
                            parsedResult = parseVast(wrapperStream)
                            // Leaves only the inner loop; the outer loop then handles the new
                            // document.
                            break
                        }
                        // The download failed or the URL came round again: code 300 is sent and the
                        // next queued ad is tried.
                        val urls = currentAd.errorUrls
                        val sink = eventTracker as EventSender
                        sink.scope.launch { sink.sendErrorUrls(urls, 300) }
                    }
                    is InlineAd -> {
                        // An InlineAd without creativeList entries is skipped after code 400 is sent.
                        if (currentAd.creativeList.isEmpty()) {
                            val urls = currentAd.errorUrls
                            val sink = eventTracker as EventSender
                            sink.scope.launch { sink.sendErrorUrls(urls, 400) }
                        } else {
                            return currentAd
                        }
                    }
                    null -> return null
                }
            }
        }
    }

    /**
     * Any Throwable from the parser becomes null after a debug log and a "vastParser" report that
     * carries the loader's ids.
     */
    fun parseVast(xmlStream: InputStream): XmlParseResult? {
        return try {
            vastParser.parse(xmlStream)
        } catch (error: Throwable) {
            val event = "vastParser"
            val params = mapOf("impression_id" to impressionId, "placement_id" to placementId.toString(), "creative_id" to creativeId.toString(), "ad_type" to adType)
            Logger.log(Log.DEBUG, "MediaKit", "Reporting error event: $event, $params, ${error.stackTraceToString()}")
            // With no Analytics.tracker set, the error is only logged.
            Analytics.tracker?.let { reporter ->
                reporter.scope.launch { reporter.sendErrorEvent(error, event, params) }
            }
            null
        }
    }

    /**
     * A null URL returns null before the network check or any request.
     */
    suspend fun downloadStream(url: String?): InputStream? {
        if (url == null) return null

        // Network state is read before the request, not after it fails.
        val hasNetwork = AdUtils.isNetworkAvailableNow()
        val response = kotlin.runCatching {
            // The request runs on the IO dispatcher, and getOrNull turns any failure into a null
            // result.
            withContext(Dispatchers.IO) { HttpBytesFetcher(url).fetchBytes() }
        }.onFailure { error ->
            if (error is CancellationException) throw error
            // Only with network present and an error that isRetryableError(true) accepts does the
            // failure get reported as "vastRedirect"; otherwise it is just logged at level 3.
            if (!hasNetwork || !error.isRetryableError(true)) {
                Logger.log(Log.DEBUG, "MediaKit", throwable = error)
                return@onFailure
            }
            val event = "vastRedirect"
            val params = mapOf("impression_id" to impressionId, "placement_id" to placementId.toString(), "creative_id" to creativeId.toString(), "ad_type" to adType, "url" to url, "vpn" to AdUtils.isVpnActive().toString())
            Logger.log(Log.DEBUG, "MediaKit", "Reporting error event: vastRedirect, $params, ${error.stackTraceToString()}")
            Analytics.tracker?.let { reporter ->
                reporter.scope.launch { reporter.sendErrorEvent(error, event, params) }
            }
        }.getOrNull()

        // The response bytes are wrapped in an in-memory stream.
        return response?.let { ByteArrayInputStream(it) }
    }
}
