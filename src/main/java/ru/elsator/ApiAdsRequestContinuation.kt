/*
 * Posts a JSON ad request and hands the response to the requester's parser, turning a
 * non-successful status into a ResponseException first. Retryable failures are reported with the
 * placement, ad type, VPN state and request JSON, then rethrown.
 */
package ru.elsator

import android.util.Log
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONException

internal suspend fun sendApiAdsRequest(repo: AdRequester, adType: AdType, json: String, request: AdPlacement): Result<AdEntry> {
        val task = runCatching {
            val requestBody = json.toRequestBody("application/json".toMediaType())
            repo.elsatorAdsApi.postAdRequest(requestBody)
        }.mapCatching {
            if (it.isSuccessful) {
                // A successful response with no body becomes an empty body, so parsing still
                // decides the result.
                it.body() ?: "".toResponseBody()
            }
            else throw ResponseException(it.raw().buildErrorDescription())
        }
        // Every branch rethrows, so a parse failure stays a failure and only its exception type
        // may change.
        return AdRequester.parseResponse(repo, task, adType).recoverCatching { e ->
            if (e.isRetryableError(false))
            {
                val errorData = mapOf(
                    "placement_id" to request.placementId.toString(),
                    "ad_type" to AdTypeNames.getAdTypeName(request),
                    "vpn" to AdUtils.isVpnActive().toString(),
                    "details" to json
                )
                Logger.log(Log.DEBUG, "ElsatorAds", "Reporting error event: apiAdsRequest, $errorData, ${e.stackTraceToString()}")
                // Reporting is launched on the reporter's own scope, so sending does not delay the
                // rethrow below.
                Analytics.tracker?.let { reporter ->
                    reporter.scope.launch { reporter.sendErrorEvent(e, "apiAdsRequest", errorData) }
                }
            }
            // Parsing failures are surfaced as a single invalid-response error
            throw when (e) {
                is JSONException, is ClassCastException, is IllegalArgumentException -> ResponseException("Response is invalid")
                else -> e
            }
        }
}
