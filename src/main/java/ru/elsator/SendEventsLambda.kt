/*
 * Sends one request per event URL in order and gathers the failures into a single result. A
 * failure never stops the loop. An unsuccessful HTTP response records its status code. Any other
 * thrown error records -1. The call returns null only when every request succeeded.
 */
package ru.elsator

internal class SendEventsLambda(
    private val urls: List<String>,
    private val sourceAdapter: AdsApiAdapter,
    private val sequenceNumber: Int?,
) {

    @Suppress("TooGenericExceptionCaught")
    suspend operator fun invoke(): SendEventError? {
        val problematicResponseCodes = mutableListOf<Int>()
        for (url in urls) {
            try {
                // Each URL is fetched once; sequenceNumber goes with it as the ad_seq_number query
                // parameter, which is left out when null.
                val response = sourceAdapter.elsatorAdsApi.fetchAdBySequence(url, sequenceNumber)
                if (!response.isSuccessful) {
                    problematicResponseCodes.add(response.code())
                    // The status code is already recorded above, so the catch block below skips
                    // the -1 marker for a ResponseException and each failed URL counts once.
                    throw ResponseException(response.raw().buildErrorDescription())
                }
            } catch (e: Throwable) {
                Logger.log(
                    message = "Event wasn't sent. Cause: ${e.localizedMessage}",
                )
                if (e !is ResponseException) problematicResponseCodes.add(-1)
            }
        }
        // For example, with three URLs where one returns 500 and one throws a network error, the
        // codes are [500, -1] and totalRequestsCount is 3.
        return when {
            problematicResponseCodes.isNotEmpty() -> SendEventError(
                errorCodes = problematicResponseCodes,
                count = urls.size,
            )
            else -> null
        }
    }
}
