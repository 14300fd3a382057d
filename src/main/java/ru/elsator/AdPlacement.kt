/*
 * Lets callers read a placement's integer id and its AdParams. The implementing class tells the
 * ad format.
 */
package ru.elsator

import ru.elsator.domain.common.AdParams

sealed interface AdPlacement {

    val placementId: Int

    val adParams: AdParams
}
