/*
 * Loads the ads for a placement, whatever their source.
 */
package ru.elsator

import ru.elsator.ads.common.BaseAd

internal interface AdRequestProvider {
    suspend fun loadAds(placement: AdPlacement): Result<List<BaseAd>>
}
