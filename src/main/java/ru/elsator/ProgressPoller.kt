/*
 * Reports banner exposure every 500 ms while the scope is active.
 */
package ru.elsator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class ProgressPoller(private val loader: WebBannerAd) {

    /**
     * Reads the calculator, view and area from the loader on every pass, so replaced values are
     * picked up. The delay is also where cancellation ends the loop.
     */
    suspend fun poll(scope: CoroutineScope) {
        while (scope.isActive) {
            val visibleView = loader.bannerView
            val bannerArea = loader.bannerArea
            val newVisiblePercent = ViewVisibilityCalculator.calculateVisiblePercent(visibleView, bannerArea)
            loader.onExposureChanged(newVisiblePercent)
            delay(500L)
        }
    }
}
