/*
 * Holds a fixed placement id and its ad parameters, and exposes both through AdPlacement.
 */
package ru.elsator

import ru.elsator.domain.common.AdParams

internal class InstreamPlacement(
    override val placementId: Int,
    override val adParams: AdParams,
) : AdPlacement
