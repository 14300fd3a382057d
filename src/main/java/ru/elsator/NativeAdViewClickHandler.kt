/*
 * Click callback for a native ad. It ignores the clicked View and calls handleAdClick with ctx's
 * context and nativeAdView.
 */
package ru.elsator

import android.view.View
import ru.elsator.ads.nativeads.view.NativeAdView

internal class NativeAdViewClickHandler(
    private val nativeAd: NativeAdImpl,
    private val ctx: NativeAdView,
    private val nativeAdView: NativeAdView
) : (View) -> Unit {
    override fun invoke(view: View) {
        nativeAd.handleAdClick(ctx.context, nativeAdView)
    }
}
