/*
 * Callback for a failed ad image load that marks the given waterfall response as failed with an
 * image loading error.
 */
package ru.elsator

import ru.elsator.ads.error.AdException
import ru.elsator.ads.nativewaterfall.NativeWaterfallAdInfo

internal class ImageLoadErrorHandler(
    private val impl: NativeWaterfallAdImpl,
    private val response: NativeWaterfallAdInfo
) : (() -> Unit) {
    override operator fun invoke() {
        NativeWaterfallAdImpl.onWaterfallAdFailed(impl, response, AdException("Image loading error"))
    }
}
