/*
 * Ad assets plus optional string-keyed metadata handed to event callbacks.
 */
package ru.elsator.ads.nativewaterfall

import androidx.annotation.Keep
import ru.elsator.ads.nativeads.NativeAdAssets

@Keep
class NativeWaterfallAdInfo(
    val assets: NativeAdAssets,
    val meta: Map<String?, Any?>?,
)
