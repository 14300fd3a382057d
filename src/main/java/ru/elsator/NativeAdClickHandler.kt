/*
 * Sends a click on any view to the native ad's click handling, using the action button's context.
 */
package ru.elsator

import android.view.View
import android.widget.TextView
import ru.elsator.ads.nativeads.view.NativeAdView

/**
 * Handles a click on the native ad view.
 */
internal class NativeAdClickHandler(
    private val self: NativeAdImpl,
    private val actionButtonView: TextView,
    private val adView: NativeAdView
) : (View) -> Unit {
    /**
     * The clicked view is ignored; actionButtonView only supplies the Context.
     */
    override fun invoke(it: View) {
        self.handleAdClick(actionButtonView.context, adView)
    }
}
