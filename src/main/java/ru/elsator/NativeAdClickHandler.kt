/*
 * Sends a click on any view to the native ad's click handling, using the title view's context.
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
    private val titleView: TextView,
    private val adView: NativeAdView
) : (View) -> Unit {
    /**
     * The clicked view is ignored; titleView only supplies the Context.
     */
    override fun invoke(it: View) {
        self.handleAdClick(titleView.context, adView)
    }
}
