/*
 * Sends placement events through the tracker's API adapter on the IO dispatcher. For impressions
 * only, a failed send is reported to Analytics along with the ad's identifiers.
 */
package ru.elsator

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImpressionEventSender(
    private val repository: AdEventTracker,
    private val placements: List<String>,
    private val info: AdRequestData,
    private val type: AdEventType
) {
    suspend fun send() {
        // Connectivity is sampled before sending, so the analytics event reflects the state at the
        // start of the attempt.
        val isNetworkAvailable = AdUtils.isNetworkAvailableNow()
        // The cast throws ClassCastException if the tracker's service is not an AdsApiAdapter.
        val adapter = repository.service as AdsApiAdapter
        val id = info.parentId
        val error = withContext(Dispatchers.IO) {
            SendEventsLambda(placements, adapter, id)()
        }
        // A null result means no failure, and failures of non-impression event types are never
        // reported.
        if (error != null && type == AdEventType.IMPRESSION) {
            Analytics.sendEvent(
                SendEventErrorEvent(
                    adType = info.adType,
                    info.source,
                    info.id,
                    info.position,
                    isNetworkAvailable,
                    error
                )
            )
        }
    }
}
