/*
 * Checks a banner placement before loading and returns the first problem found as a request error,
 * or null when the size is usable.
 */
package ru.elsator

import ru.elsator.ads.error.AdError

internal class BannerSizeCheck(private val scope: BannerAdController, private val params: BannerPlacement) {
    suspend fun check(): AdError? {
        if (params.width == 0 || params.height == 0) {
            return AdError.RequestError("Banner can't be loaded. Width and height can't be 0")
        }

        // Width and height are in dp and are converted to pixels.
        return if (!(scope.rootView.canFitView(params.width.dpToPx(), params.height.dpToPx()))) {
            AdError.RequestError("BannerAdView is smaller than the requested size")
        } else {
            null
        }
    }
}
