/*
 * Removes the error display for the ad at index. It stops the refresh timer, then, if the view is
 * still a native ad view, unhooks that ad's listeners and removes the error view.
 */
package ru.elsator

import android.view.View
import ru.elsator.ads.nativeads.view.NativeAdView

internal class ErrorViewRemover(
    private val owner: NativeWaterfallAdImpl,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        owner.refreshTimer?.release()
        owner.refreshTimer = null
        // The timer is released even when the view is gone or has another type; only the view
        // cleanup is skipped.
        val view = owner.viewRef.get() as? NativeAdView ?: return
        owner.ads.getOrNull(index)?.setAdEventListener(null)
        NativeWaterfallAdImpl.detachFocusListener(owner, view)
        view.removeOnAttachStateChangeListener(owner.attachStateListener)
        view.removeView(view.findViewById<View>(R.id.buzzAdsErrorView))
    }
}
