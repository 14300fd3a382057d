/*
 * Sends a batch of events through the tracker's service, cast to AdsApiAdapter, on the IO
 * dispatcher so the caller's thread is not blocked.
 */
package ru.elsator

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TrackingUrlsSendCoroutine(
    private val tracker: AdEventTracker,
    private val events: List<String>
) {

    suspend fun run() {
        val adapter = tracker.service as AdsApiAdapter
        withContext(Dispatchers.IO) {
            adapter.sendEvents(events, null)
        }
    }
}
