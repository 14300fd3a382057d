/*
 * Wraps the VAST ads parsed from one document as an AdIdentifier, exposed as a read-only List.
 */
package ru.elsator

internal class VastAdList(
    ads: List<ListStore>
) : AdIdentifier {
    val ads: List<ListStore> = ads
}
