/*
 * Holds the ad API used to send event requests, for example by SendEventsLambda, and is typed as
 * an AnalyticsTracker.
 */
package ru.elsator

internal class AdsApiAdapter(
    val elsatorAdsApi: AdApi,
) : AnalyticsTracker {

    /**
     * Sends each url once; returns the failures, or null when all were sent.
     */
    suspend fun sendEvents(urls: List<String>, sequence: Int?): SendEventError? =
        SendEventsLambda(urls, this, sequence)()
}
