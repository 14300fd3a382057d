/*
 * Holds the ad API used to send event requests, for example by SendEventsLambda, and is typed as
 * an AnalyticsTracker.
 */
package ru.elsator

internal class AdsApiAdapter(
    val elsatorAdsApi: AdApi,
) : AnalyticsTracker
