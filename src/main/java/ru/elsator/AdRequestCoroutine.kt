/*
 * Suspending call that maps an ad entry for a placement. The entry is read from the shared
 * reference when the call runs, not when the object is built.
 */
package ru.elsator

import kotlin.jvm.internal.Ref
import ru.elsator.ads.common.BaseAd

/**
 * Coroutine-обёртка для вызова [InternalAdsRepositoryImpl.mapAdResponses] внутри [CombinedAdsLoader].
 */
internal class AdRequestCoroutine(
    private val builder: CombinedAdsLoader,
    private val adEntry: Ref.ObjectRef<AdEntry>,
    private val adPlacement: AdPlacement
) {
    
    suspend fun loadMappedAd(): Result<List<BaseAd>> {
        return builder.internalAdsRepository.mapAdResponses(
            adEntry.element,
            adPlacement
        )
    }
}
