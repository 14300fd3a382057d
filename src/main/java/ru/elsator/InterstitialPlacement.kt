/*
 * Holds one ad request's placement id, ad parameters and the Android context, exposing the first
 * two through AdPlacement.
 */
package ru.elsator

import android.content.Context
import ru.elsator.domain.common.AdParams

internal class InterstitialPlacement(
    override val placementId: Int,
    override val adParams: AdParams,
    val context: Context
) : AdPlacement
