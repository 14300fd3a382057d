/*
 * Holds a fixed placement id and its ad parameters, and exposes both through AdPlacement.
 */
package ru.elsator

import ru.elsator.domain.common.AdParams

internal class PlacementInfo(
    private val placementId: Int,
    private val adParams: AdParams,
) : AdPlacement {
    override fun getPlacementId(): Int = placementId

    override fun getAdParams(): AdParams = adParams
}
