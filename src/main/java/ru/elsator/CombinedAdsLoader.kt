/*
 * Loads ads for a placement by fetching a request entry first, then filling its requested count
 * from the main source and then from each mediation entry in order. loadAds drives this flow and
 * wraps every source load in loadAdsWithQuantity, which sends request and response analytics
 * events and reports failures. Results from each source are gathered in a map keyed by source key,
 * and that map is flattened both for the final response event and for the returned list. Only a
 * failed initial request or a cancellation fails the whole load; a failing source just contributes
 * an empty list.
 */
package ru.elsator

import android.os.SystemClock
import android.util.Log
import kotlinx.coroutines.launch
import ru.elsator.Analytics.sendEvent
import ru.elsator.ads.common.BaseAd
import ru.elsator.ads.nativeads.NativeAd
import ru.elsator.mediation.MediationException
import java.util.concurrent.CancellationException

internal class CombinedAdsLoader(
    private val elsatorAdsRepository: AdRequestLoader,
    val internalAdsRepository: InternalAdsRepository,
    val externalAdsRepository: ExternalAdsRepository,
) : AdRequestProvider {

    /**
     * The result is a failure only when requestAd fails or the coroutine is cancelled; otherwise
     * it holds every collected ad, main source first and then mediators in iteration order.
     */
    override suspend fun loadAds(placement: AdPlacement): Result<List<BaseAd>> {
        val adType = AdTypeNames.getAdTypeName(placement)
        val loadTime = SystemClock.uptimeMillis()
        var adRequest: AdEntry? = null
        var requestException: Throwable? = null
        // A mediator key that repeats, or equals "elsator", overwrites the earlier entry, so
        // those ads drop out of both the event and the result.
        val bidResultMap = mutableMapOf<String, List<BaseAd>>()
        // The request event is sent before requestAd runs, so it is emitted even when the request
        // fails.
        sendEvent(AdRequestEvent(placement.placementId, adType, null))
        try {
            elsatorAdsRepository.requestAd(placement).let {
                adRequest = it.getOrNull()
                requestException = it.exceptionOrNull()
            }
            val currentAdRequest = adRequest
            if (currentAdRequest != null) {
                // Tracks how many ads are still wanted. For example, with creativesAmount 5 and 3 ads from
                // the main source, the first mediator is asked for 2.
                var remaining = currentAdRequest.creativesAmount
                loadAdsWithQuantity(
                    adRequestSource = { internalAdsRepository.mapAdResponses(currentAdRequest, placement) },
                    placementId = placement.placementId,
                    adType = adType,
                    placementKey = "elsator",
                    quantity = currentAdRequest.creativesAmount,
                    startTime = loadTime
                ).also {
                    bidResultMap["elsator"] = it
                    remaining -= it.size
                }

                for (met in currentAdRequest.mediation) {
                    // A source that returns more than it was asked for can push remaining below
                    // zero, which also stops the loop.
                    if (remaining <= 0) {
                        break
                    }
                    loadAdsWithQuantity(
                        adRequestSource = { externalAdsRepository.loadAd(met, placement, remaining) },
                        placementId = placement.placementId,
                        adType = adType,
                        placementKey = met.mediatorKey,
                        quantity = remaining,
                        startTime = SystemClock.uptimeMillis()
                    ).also {
                        bidResultMap[met.mediatorKey] = it
                        remaining -= it.size
                    }
                }
            }
        } catch (e: CancellationException) {
            // A cancelled load is reported with the cancellation as its failure reason
            requestException = e
            throw e
        } finally {
            // Runs on success, failure and cancellation alike, so the response event always
            // reports whatever was collected up to that point.
            val ads = bidResultMap.values.flatten()
            sendEvent(
                ResponseSendEvent(
                    index = placement.placementId,
                    adType = adType,
                    adsResponse = LinkedHashMap(bidResultMap.mapValues { it.value.size }),
                    filterName = adRequest?.creativesAmount ?: 0,
                    eventValue = ads.size,
                    buttonLocation = SystemClock.uptimeMillis() - loadTime,
                    ids = ArrayList(ads.map { it.id }),
                    error = requestException
                )
            )
        }
        val failure = requestException
        return when {
            failure != null -> Result.failure(failure)
            else -> Result.success(bidResultMap.values.flatten())
        }
    }

    /**
     * Turns a Result failure from the source into an empty list, so callers can subtract its size
     * without checking for errors.
     */
    suspend fun loadAdsWithQuantity(
        adRequestSource: suspend () -> Result<List<BaseAd>>,
        placementId: Int,
        adType: String,
        placementKey: String,
        quantity: Int,
        startTime: Long
    ): List<BaseAd> {
        sendEvent(
            AdRequestSendEvent(
                cd1 = placementId,
                eventValue = quantity,
                adType = adType,
                mediator = placementKey,
            )
        )
        var ads = emptyList<BaseAd>()
        var failure: Throwable? = null
        try {
            adRequestSource().also {
                ads = it.getOrNull() ?: emptyList()
                failure = it.exceptionOrNull()
            }
            // Over-delivery is only reported; the list is not trimmed, so the extra ads are still
            // returned.
            if (ads.size > quantity) {
                sendErrorEvent(
                    event = Exception("There are more received ads than requested"),
                    eventName = "quantityLoadAds",
                    params = mapOf(
                        "placement_id" to placementId.toString(),
                        "ad_type" to adType,
                        "mediation_name" to placementKey,
                        "details" to "$quantity -> ${ads.size}"
                    )
                )
            }
        } catch (e: CancellationException) {
            // A cancelled load is reported with the cancellation as its failure reason
            failure = e
            throw e
        } finally {
            // A failure is logged under the label "main" for the main source and under the
            // mediator key otherwise.
            failure?.let {
                val name = when (placementKey) {
                    "elsator" -> "main"
                    else -> placementKey
                }
                Logger.logInfo("($name) ${it.message}")
                // Only a MediationException goes to the error reporter; any other failure is only
                // logged here and carried in the response event.
                if (it is MediationException) {
                    sendErrorEvent(
                        event = it,
                        eventName = "mediationLoadAds",
                        params = mapOf(
                            "placement_id" to placementId.toString(),
                            "ad_type" to adType,
                            "mediation_name" to placementKey,
                        )
                    )
                }
            }
            sendEvent(
                ResponseGetEvent(
                    cd1 = placementId,
                    adType = adType,
                    mediatorName = placementKey,
                    filterName = quantity,
                    buttonLocation = SystemClock.uptimeMillis() - startTime,
                    eventValue = ads.size,
                    info = ArrayList(ads.map {
                        // Native ads are described by domain and title; any other ad type gets a
                        // fixed placeholder.
                        when(it) {
                            is NativeAd -> "${it.assets.domain}_${it.assets.title}"
                            else -> "null_null"
                        }

                    }),
                    ids = ArrayList(ads.map { it.id }),
                    error = failure,
                )
            )
        }
        return ads
    }

    // Logs the error event and hands it to the error reporter, if one is set
    private fun sendErrorEvent(event: Throwable, eventName: String, params: Map<String, String>) {
        Logger.log(
            Log.DEBUG,
            "ElsatorAds",
            "Reporting error event: $eventName, $params, ${event.stackTraceToString()}"
        )
        // With no reporter set, the error is only logged. Otherwise the report runs in the
        // reporter's own scope, so the load does not wait for it.
        Analytics.tracker?.let { reporter ->
            reporter.scope.launch { reporter.sendErrorEvent(event, eventName, params) }
        }
    }
}
