/*
 * Wraps a list of native ads as an AdIdentifier and exposes it as a read-only List.
 */
package ru.elsator

internal class NativeAdList(
    ads: List<ListStore>
) : AdIdentifier {
    val ads: List<ListStore> = ads
}
