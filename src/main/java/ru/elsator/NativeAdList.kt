/*
 * Wraps a list of native ads as an AdIdentifier and exposes it as a read-only List.
 */
package ru.elsator

import ru.elsator.ads.nativeads.NativeAd

internal class NativeAdList(
    ads: ArrayList<NativeAd>
) : AdIdentifier {
    val ads: List<NativeAd> = ads
}
