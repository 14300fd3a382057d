/*
 * Downloads and decodes an image and returns null on any failure. A failure is sent to Analytics
 * as an imageLoader error event only when the network was available before the request and the
 * error counts as retryable; otherwise it is only logged.
 */
package ru.elsator

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class ImageLoader(
    private val placementId: Int,
    private val id: String,
    private val impressionId: String?
) {

    suspend fun load(url: String, type: String): Bitmap? {
        // Checked before the request, so a connection lost mid-download still counts as online.
        val hasInternet = AdUtils.isNetworkAvailableNow()

        return try {
            val response = HttpBytesFetcher(url).fetchBytes()
            val decoded = BitmapFactory.decodeByteArray(response, 0, response.size)
                ?: throw BitmapDecodeException()

            return decoded
        } catch (t: Throwable) {
            // Cancellation is rethrown so that coroutine cancellation is not turned into a null
            // result.
            if (t is CancellationException) throw t
            if (hasInternet && t.isRetryableError(true)) {
                // impression_id is added only when known; e.g. a failed "main" load records
                // details "type: main".
                val info = buildMap<String, String> {
                    impressionId?.let {
                        put("impression_id", it)
                    }
                    put("placement_id", placementId.toString())
                    put("creative_id", id)
                    put("url", url)
                    put("vpn", AdUtils.isVpnActive().toString())
                    put("details", "type: $type")
                }
                Logger.log(Log.DEBUG, "ElsatorAds", "Reporting error event: imageLoader, $info, ${t.stackTraceToString()}")
                Analytics.tracker?.let { tracker ->
                    tracker.scope.launch { tracker.sendErrorEvent(t, "imageLoader", info) }
                }
            } else {
                Logger.log(Log.DEBUG, "ElsatorAds", throwable = t)
            }

            null
        }
    }
}
