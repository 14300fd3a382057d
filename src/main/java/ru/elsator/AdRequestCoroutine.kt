/*
 * Suspending call that maps an ad entry for a placement. The entry is read from the shared
 * reference when the call runs, not when the object is built.
 */
package ru.elsator

import kotlin.jvm.internal.Ref

/**
 * Coroutine-обёртка для вызова [BannerAdLoader.mapAdResponses] внутри [CombinedAdsLoader].
 */
class AdRequestCoroutine(
    private val builder: CombinedAdsLoader,
    private val adEntry: Ref.ObjectRef<AdEntry>,
    private val adPlacement: AdPlacement
) {
    
    suspend fun loadMappedAd(): Result<MappedAd> {
        // If the builder's repository is not a BannerAdLoader, this cast throws
        // ClassCastException.
        return (builder.internalRepository as BannerAdLoader).mapAdResponses(
            adEntry.element,
            adPlacement
        )
    }
}
