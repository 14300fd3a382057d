/*
 * Adapts a callback that takes a NativeAdView into a no-argument function by binding one fixed
 * view.
 */
package ru.elsator

import ru.elsator.ads.nativeads.view.NativeAdView

internal class NativeViewCallback(
    private val view: NativeAdView,
    private val callback: (NativeAdView) -> Unit,
): () -> Unit {
    override fun invoke() {
        callback(view)
    }
}
