/*
 * Reacts to the outcome of a banner load for a BannerAdController. On success it takes the first
 * BannerAd, wires it to the controller's listener, sets it up and adds its view to the root view.
 * If an older view is present it crossfades to the new one and then removes the old one. Success
 * and failure both end by scheduling the next refresh.
 */
package ru.elsator

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import ru.elsator.ads.banner.BannerAd
import ru.elsator.ads.error.AdError

internal class BannerAdLoadListener(
    private val holder: BannerAdController
) : AdsLoadListener {
    override fun onAdsLoaded(ads: List<*>) {
        val self = holder
        // Read before bannerAd is replaced, so this is the previous ad, which is passed to the
        // removal action.
        val previousAd = self.bannerAd
        // Captured before the new view is added, so it is the view shown until now, or null on the
        // first load.
        val preExisting = self.rootView.getChildAt(0)

        val firstBanner = ads.filterIsInstance<BannerAd>().firstOrNull()
        if (firstBanner == null) {
            // A result with no BannerAd counts as a failure, which also schedules the next refresh.
            onAdsFailed(AdError.NoAds("There are no ads"))
            return
        }

        self.bannerAd = firstBanner
        self.bannerAd?.setAdEventListener(self.eventListener)

        val loadedAd = self.bannerAd
        val bannerView = loadedAd?.getBanner()

        if (loadedAd != null && bannerView != null) {
            // setup runs before the view is attached, so the ad's handlers are in place before it
            // appears.
            loadedAd.setup()
            self.rootView.addView(bannerView)

            if (preExisting != null) {
                val removeOld = BannerDestroyAction(previousAd, self, preExisting)
                startCrossfade(
                    prevView = preExisting,
                    curView = bannerView,
                    onComplete = removeOld,
                )
            } else {
                (loadedAd as? WebBannerAd)?.let {
                    // With nothing to fade from, the visibility listener is attached at once; its
                    // setter reports the current visibility immediately.
                    it.bannerView.visibilityChangedListener = JobToggleCallback(it)
                }
            }
        }

        scheduleRefresh(self)
    }

    override fun onAdsFailed(adError: AdError) {
        val self = holder
        // A zero interval means there is no refresh cycle, so the controller is marked detached.
        if (self.refreshIntervalMs == 0L) {
            self.attached = false
        }
        self.eventListener?.onAdFailed(adError)
        scheduleRefresh(holder)
    }

    companion object {
        private fun startCrossfade(
            prevView: View,
            curView: View,
            onComplete: BannerDestroyAction,
        ) {
            // Animates from 0 to 1 over 600 ms, and the destroy action runs when the animation
            // ends.
            val anim = ObjectAnimator.ofFloat(0f, 1f).apply {
                duration = 600L
                addListener(AnimationEndListener(onComplete))
                addUpdateListener { updateCrossfadeAlpha(curView, prevView, it) }
            }
            anim.start()
        }

        private fun updateCrossfadeAlpha(
            curView: View,
            prevView: View,
            updateListener: ValueAnimator,
        ) {
            val animatedValue = updateListener.animatedValue as Float
            curView.alpha = animatedValue
            // The two alphas always add up to 1; at a value of 0.25 the new view is at 0.25 and
            // the old view at 0.75.
            prevView.alpha = 1 - animatedValue
        }
    }
}
