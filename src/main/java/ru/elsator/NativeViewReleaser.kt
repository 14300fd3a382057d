/*
 * Unbinds a native ad from its view: it detaches the view, removes the attach listener, cancels
 * the coroutine scope, closes the resource handle and drops the timer and helper.
 */
package ru.elsator

import kotlinx.coroutines.cancel
import ru.elsator.ads.nativeads.view.NativeAdView

internal class NativeViewReleaser(
    private val viewModel: NativeAdImpl,
    private val adView: NativeAdView
) : () -> Unit {
    override fun invoke() {
        viewModel.detachView(adView, true)
        adView.removeOnAttachStateChangeListener(viewModel.attachListener)
        viewModel.attachListener = null
        viewModel.viewRef.clear()
        viewModel.scope?.cancel()
        viewModel.scope = null
        // updateStatus runs only after viewRef and scope are cleared, so it sees the unbound
        // state.
        viewModel.updateStatus()
        viewModel.resourceHandle?.close()
        viewModel.resourceHandle = null
        viewModel.refreshTimer = null
        viewModel.mediaPresenter = null
    }
}
