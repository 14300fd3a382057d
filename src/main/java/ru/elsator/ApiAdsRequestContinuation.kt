/*
 * Posts a JSON ad request and hands the response to the requester's parser, turning a
 * non-successful status into a ResponseException first. Retryable failures are reported with the
 * placement, ad type, VPN state and request JSON, then rethrown.
 */
package ru.elsator

import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONException

suspend fun sendApiAdsRequest(repo: AdRequester, adType: AdType, json: String, request: AdPlacement): Result<Any?> {
        val task = runCatching {
            val requestBody = json.toRequestBody("application/json".toMediaType())
            repo.api.postAdRequest(requestBody)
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
        return repo.parseResponse(task, adType).recoverCatching { e ->
            if (e.isRetryableError(false))
            {
                val errorData = mapOf(
                    "placement_id" to request.placementId.toString(),
                    "ad_type" to AdTypeNames.getAdTypeName(request),
                    "vpn" to AdUtils.isVpnActive().toString(),
                    "details" to json
                )
                AdLogger.log(3, "ElsatorAds", "Reporting error event: apiAdsRequest, $errorData, ${e.stackTraceToString()}")
                // Reporting is launched on the reporter's own scope, so sending does not delay the
                // rethrow below.
                SdkComponents.errorReporter?.let { reporter ->
                    reporter.scope.launch { reporter.sendError(e, "apiAdsRequest", errorData) }
                }
            }
            // Parsing failures are surfaced as a single invalid-response error
            throw when (e) {
                is JSONException, is ClassCastException, is IllegalArgumentException -> InvalidResponseException("Response is invalid")
                else -> e
            }
        }
}
