/*
 * Callback for a failed ad image load that marks the given waterfall response as failed with an
 * image loading error.
 */
package ru.elsator

import ru.elsator.ads.error.AdException
import ru.elsator.ads.nativewaterfall.NativeWaterfallAdInfo

internal class ImageLoadErrorHandler(
    private val impl: AdState2,
    private val response: NativeWaterfallAdInfo
) : (() -> Unit) {
    override operator fun invoke() {
        AdState2.onWaterfallAdFailed(impl, response, AdException("Image loading error"))
    }
}
