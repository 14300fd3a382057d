/*
 * Runs a banner load with the context and the requested size taken from the placement.
 */
package ru.elsator

internal suspend fun InternalAdsRepositoryImpl.loadBannerFor(
    bannerRendering: List<Any?>,
    placementParams: AdPlacement
): Result<List<WebBannerAd>> {
    // Throws ClassCastException unless the placement is a BannerPlacement, and smart-casts it for
    // the call below.
    placementParams as BannerPlacement
    return InternalAdsRepositoryImpl.loadBanner(
        loader = this,
        responses = bannerRendering,
        context = placementParams.context,
        width = placementParams.width,
        height = placementParams.height
    )
}
