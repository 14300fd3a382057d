/*
 * Wraps a list of native ads as an XmlParseResult and exposes it as a read-only List.
 */
package ru.elsator

internal class NativeAdList(
    ads: List<VastAdElement>
) : XmlParseResult {
    val ads: List<VastAdElement> = ads
}
