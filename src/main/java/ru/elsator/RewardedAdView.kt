/*
 * Full-screen rewarded ad view that runs a VideoProgressTracker countdown unless the ad is
 * skippable, and asks for confirmation in a SkipRewardDialog when the user closes early. The
 * tracker and the dialog are kept in fields, so repeated setupLayout calls only rebind views
 * instead of restarting the countdown. releaseAd drops the dialog, and resumeAd does nothing
 * while the dialog is showing.
 */
package ru.elsator

import android.app.Activity
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

internal class RewardedAdView(
    ad: AdResponse,
    nightTheme: Boolean,
    eventListener: RewardedAdEventRelay
) : AdView(ad, nightTheme) {

    private var countdown: VideoProgressTracker? = null
    private var skipDialog: SkipRewardDialog? = null
    override val callback: AdEventListener = eventListener
    override val layoutRes = R.layout.buzz_ads_layout_rewarded

    override fun isLocked() = false

    override val closable = true

    /**
     * While the skip dialog is showing nothing is detached; otherwise the base detach runs and the
     * countdown timer is resumed.
     */
    override fun resumeAd() {
        if (skipDialog?.isShowing != true) {
            super.resumeAd()
            countdown?.countdown?.resume()
        }
    }

    /**
     * Pauses the countdown timer whatever the value of active.
     */
    override fun pauseAd(active: Boolean) {
        super.pauseAd(active)
        countdown?.countdown?.pause()
    }

    /**
     * Dismisses and drops the dialog so that the next early close builds a fresh one.
     */
    override fun releaseAd() {
        skipDialog?.dismiss()
        skipDialog = null
        super.releaseAd()
        // Dismissing runs the dialog's continue path, which resumes the countdown; the ad is gone,
        // so the countdown stops for good and grants no reward.
        countdown?.countdown?.release()
    }

    override fun setupLayout(host: Activity) {
        super.setupLayout(host)
        // Skippable ads get no countdown.
        if (isSkippable()) {
            return
        }

        // The tracker is created only once; later calls reuse it and only attach the new counter
        // and close views.
        val ts = countdown
        if (ts == null) {
            countdown = VideoProgressTracker().also {
                it.start(ad.media, player, 15000L, CountdownTickFunction(this), RewardGrantAction(this))
            }
        }

        countdown?.let { state ->
            state.counterView = host.findViewById(R.id.buzzAdsCountdown)
            state.anchorView = host.findViewById(R.id.buzzAdsCloseBtn)
            // The rebound views follow the tracker's state: when started is set the counter is
            // hidden and the close button shown, and otherwise a non-negative remainingSeconds is
            // redrawn.
            if (state.started) {
                state.counterView?.visibility = View.GONE
                state.anchorView?.visibility = View.VISIBLE
            } else if (state.remainingSeconds >= 0) {
                state.counterView?.visibility = View.VISIBLE
                state.updateCounter(state.remainingSeconds)
            }
        }

        if (isEmptyAd()) {
            // With no preview image, in landscape or with no session id, the action button is
            // raised by 6 dp and the info container loses its background.
            if (ad.mediaImage == null && (orientation == Configuration.ORIENTATION_LANDSCAPE || ad.sessionId == null)) {
                host.findViewById<View>(R.id.buzzAdsActionButton)?.elevation = 6.dpToPx().toFloat()
                host.findViewById<View>(R.id.buzzAdsInfoContainer)?.background = null
            }

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                host.findViewById<View>(R.id.buzzAdsTextSpace)?.visibility = View.GONE
            }
        }
    }

    override fun closeAd(host: Activity) {
        // Closing goes straight through when started is set or the ad is skippable; any other
        // close pauses the countdown and shows the confirmation dialog.
        if (countdown?.started == true || isSkippable()) {
            callback.onAdDismissed()
            host.finish()
        } else {
            pauseAd(true)
            // The dialog is built once and reused; its continue path resumes the ad, and its skip
            // path reports the close and finishes the activity.
            if (skipDialog == null) {
                skipDialog = SkipRewardDialog(
                    host,
                    isNight,
                    ad.info,
                    ContinueAdAction(this),
                    onSkip = {
                        callback.onAdDismissed()
                        host.finish()
                    }
                )
            }
            skipDialog?.show()
        }
    }

    override fun setupVideo(host: Activity) {
        super.setupVideo(host)
        // Moves 2 dp from the info container's bottom padding to its bottom margin, so the total
        // space below its content stays the same; its layout params must be FrameLayout's or the
        // cast throws.
        val infoContainer = host.findViewById<View>(R.id.buzzAdsInfoContainer)
        if (infoContainer != null) {
            infoContainer.setPadding(
                infoContainer.paddingLeft,
                infoContainer.paddingTop,
                infoContainer.paddingRight,
                infoContainer.paddingBottom - 2.dpToPx()
            )
            val params = infoContainer.layoutParams as FrameLayout.LayoutParams
            params.bottomMargin += 2.dpToPx()
            infoContainer.layoutParams = params
        }
    }

    override fun setupImageLayout(host: Activity) {
        // Adds a centred, full-width, height-wrapping ImageView, then sets the bitmap on the
        // container's first child; ad.media must be a BitmapImage.
        val imgParent = host.findViewById<FrameLayout>(R.id.buzzAdsContentContainer)
        val imgView = ImageView(imgParent.context).apply {
            val lp: ViewGroup.LayoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { gravity = Gravity.CENTER }
            setLayoutParams(lp)
            adjustViewBounds = true
            setThrottledClickListener { openLink(it.context) }
        }
        imgParent.addView(imgView)

        (host.findViewById<ViewGroup>(R.id.buzzAdsContentContainer)
            ?.getChildAt(0) as? ImageView)?.setImageBitmap((ad.media as BitmapImage).bitmap)
    }

    /**
     * After the base restore, shows the counter again only while started is false.
     */
    override fun restoreCountdown() {
        super.restoreCountdown()
        if (countdown?.started == false) {
            activity?.findViewById<View>(R.id.buzzAdsCountdown)?.visibility = View.VISIBLE
        }
    }

    /**
     * The continue path of the skip dialog: the ad goes on from where it was paused.
     */
    fun continueAd() {
        restoreCountdown()
    }
}
