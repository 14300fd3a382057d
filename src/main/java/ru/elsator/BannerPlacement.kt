package ru.elsator

import android.content.Context
import ru.elsator.domain.common.AdParams

/**
 * [AdPlacement] в виде параметров размещения и конфигурации.
 */
class BannerPlacement(
    override val placementId: Int,
    override val adParams: AdParams,
    val width: Int,
    val height: Int,
    val context: Context
) : AdPlacement
