/*
 * Turns the ad server's entry for a placement into the SDK's own ads.
 */
package ru.elsator

import ru.elsator.ads.common.BaseAd

internal interface InternalAdsRepository {
    suspend fun mapAdResponses(entry: AdEntry, placement: AdPlacement): Result<List<BaseAd>>
}
