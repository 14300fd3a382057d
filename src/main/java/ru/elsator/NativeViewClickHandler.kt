/*
 * Click callback for a native ad view: it ignores the clicked view and forwards the click to
 * handleAdClick with the primary view's context and the secondary view.
 */
package ru.elsator

import android.content.Context
import android.view.View
import ru.elsator.ads.nativeads.view.NativeAdView

internal class NativeViewClickHandler(
    private val controller: NativeAdImpl,
    private val adView: NativeAdView,
    private val secondaryAdView: NativeAdView,
) : (View) -> Unit {
    override fun invoke(it: View) {
        val context: Context = adView.context

        NativeAdImpl.handleAdClick(controller, context, secondaryAdView)
    }

}
