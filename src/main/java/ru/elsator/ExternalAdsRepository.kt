/*
 * Loads up to count ads for a placement from a mediation network.
 */
package ru.elsator

import ru.elsator.ads.common.BaseAd

internal interface ExternalAdsRepository {
    suspend fun loadAd(config: MediatorConfig, placement: AdPlacement, count: Int): Result<List<BaseAd>>
}
