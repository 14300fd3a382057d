/*
 * Wraps a list of native ads as an VastParseResult and exposes it as a read-only List.
 */
package ru.elsator

internal class NativeAdList(
    ads: List<VastAdElement>
) : VastParseResult {
    val ads: List<VastAdElement> = ads
}
