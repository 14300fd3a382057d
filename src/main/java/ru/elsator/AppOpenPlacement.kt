/*
 * Placement request that carries a Context along with the placement id and ad params.
 */
package ru.elsator

import android.content.Context
import ru.elsator.domain.common.AdParams

class AppOpenPlacement(
    override val placementId: Int,
    override val adParams: AdParams,
    val context: Context,
) : AdPlacement
