/*
 * Wraps the VAST ads parsed from one document as an XmlParseResult, exposed as a read-only List.
 */
package ru.elsator

internal class VastAdList(
    ads: List<VastAdElement>
) : XmlParseResult {
    val ads: List<VastAdElement> = ads
}
