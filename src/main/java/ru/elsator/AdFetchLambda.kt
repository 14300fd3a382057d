/*
 * Wraps one mediation load as a suspend function object that returns the Result of
 * MediationLoaderProvider.loadAd for the given ad and request.
 */
package ru.elsator

import kotlin.jvm.internal.Ref
import ru.elsator.ads.common.BaseAd

internal class AdFetchLambda(
    val loader: CombinedAdsLoader,
    val ad: MediatorConfig,
    val request: AdPlacement,
    val fetchCount: Ref.IntRef
) : (suspend () -> Result<List<BaseAd>>) {
    override suspend fun invoke(): Result<List<BaseAd>> {
        // fetchCount.element is read on each call, so changes to the shared IntRef reach the next
        // load.
        return loader.externalAdsRepository.loadAd(ad, request, fetchCount.element)
    }
}
