/*
 * Callback that destroys the banner ad if there is one, removes its view from the controller's
 * root view, and reinstalls a JobToggleCallback as the visibility listener of a web banner.
 */
package ru.elsator

import android.view.View
import ru.elsator.ads.banner.BannerAd

internal class BannerDestroyAction(
    private val ad: BannerAd?,
    private val controller: BannerAdController,
    private val view: View
) : () -> Unit {
    override fun invoke() {
        ad?.destroy()
        controller.rootView.removeView(view)
        (controller.bannerAd as? WebBannerAd)?.let { it.bannerView.visibilityChangedListener = JobToggleCallback(it) }
    }
}
