/*
 * Runs a banner load with the context, formats and timeout taken from the placement.
 */
package ru.elsator

internal suspend fun BannerAdLoader.AdLoadCoroutine(
    bannerRendering: List<Any?>,
    placementParams: AdPlacement
): Result<Any> {
    // Throws ClassCastException unless the placement is a PlacementParams, and smart-casts it for
    // the call below.
    placementParams as PlacementParams
    return loadBanner(
        bannerRendering = bannerRendering,
        context = placementParams.context,
        adFormats = placementParams.adType,
        timeoutMs = placementParams.timeoutMs
    )
}
