/*
 * Maps each placement subtype to its ad format name; the when has no else branch, so it must cover
 * every subtype of the sealed AdPlacement.
 */
package ru.elsator

internal object AdTypeNames {
    fun getAdTypeName(placement: AdPlacement): String = placement.getAdTypeName()
}

internal fun AdPlacement.getAdTypeName(): String {
    return when (this) {
        is NativePlacement -> "native"
        is BannerPlacement -> "banner"
        is InterstitialPlacement -> "interstitial"
        is RewardedPlacement -> "rewarded"
        is InstreamPlacement -> "instream"
        is AppOpenPlacement -> "appopen"
    }
}
