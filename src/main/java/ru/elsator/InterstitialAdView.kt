/*
 * Builds the full-screen interstitial for an image or video ad, picking its layout once from the
 * media type. The base AdView calls setupLayout, setupImageLayout and setupVideo with the host
 * activity. The first setupLayout creates a VideoProgressTracker countdown that decides when the
 * close button appears. pauseAd pauses that countdown and resumeAd resumes it. Layouts for
 * empty ads hide or restyle the info and text blocks depending on orientation, media type and
 * which optional fields are missing.
 */
package ru.elsator

import android.app.Activity
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.jvm.internal.Ref

internal class InterstitialAdView(
    ad: AdResponse,
    nightTheme: Boolean,
    private val eventListener: InterstitialAdListenerAdapter
) : AdView(ad, nightTheme) {

    /**
     * Kept across setupLayout calls, so a rebuilt layout (such as after rotation) reuses the
     * running countdown instead of restarting it.
     */
    private var countdown: VideoProgressTracker? = null
    private val layoutId: Int = resolveLayout()

    companion object {
        private fun alignImageToInfoContainer(
            view: View, onGlobalLayoutListener: Ref.ObjectRef<ViewTreeObserver.OnGlobalLayoutListener>,
            imageView: ImageView?, activity: Activity, owner: InterstitialAdView
        ) {
            // The listener removes itself first, so later layout passes do not resize the image
            // again.
            view.getViewTreeObserver()
                .removeOnGlobalLayoutListener(onGlobalLayoutListener.element)
            if (imageView != null) {
                val height = activity.findViewById<View>(R.id.buzzAdsInfoContainer).height
                // Example: a 1600 px parent, a 400 px info container and margins of 16 top and 24
                // bottom give a max height of 1160 px.
                val available = (imageView.getParent() as View).height - height
                val params =
                    imageView.getLayoutParams() as? ViewGroup.MarginLayoutParams
                val topMargin = params?.topMargin ?: 0
                val withoutTop = available - topMargin
                val bottomParams =
                    imageView.getLayoutParams() as? ViewGroup.MarginLayoutParams
                val bottomMargin = bottomParams?.bottomMargin ?: 0
                imageView.setMaxHeight(withoutTop - bottomMargin)
                // Reached only from setupImageLayout, so the media is a BitmapImage.
                val media = owner.ad.media as BitmapImage
                imageView.setImageBitmap(media.bitmap)
            }
        }
    }

    override val callback: AdEventListener get() {
        return eventListener
    }

    protected override val layoutRes: Int
        get() = layoutId

    override fun isLandscape(): Boolean {
        return ad.media is MediaFileWithEvents
    }

    override fun resumeAd() {
        super.resumeAd()
        countdown?.countdown?.resume()
    }

    override fun pauseAd(active: Boolean) {
        super.pauseAd(active)
        countdown?.countdown?.pause()
    }

    override fun setupLayout(activity: Activity) {
        super.setupLayout(activity)
        // If base setup displayed an error, no countdown or layout changes are applied.
        if (errorShown) return

        if (countdown == null) {
            countdown = VideoProgressTracker()
            countdown!!.start(
                ad.media,
                player,
                3000L,
                VideoCountdownTickFunction(this),
                {}
            )
        }

        // Views are bound again on every call because the activity may have inflated new ones.
        countdown?.apply {
            counterView = activity.findViewById<TextView>(R.id.buzzAdsCountdown)
            anchorView = activity.findViewById(R.id.buzzAdsCloseBtn)

            // When started is true, the close button replaces the counter; otherwise a
            // non-negative remaining value is shown.
            if (started) {
                counterView?.visibility = View.GONE
                anchorView?.visibility = View.VISIBLE
            } else if (remainingSeconds >= 0) {
                counterView?.visibility = View.VISIBLE
                updateCounter(remainingSeconds)
            }
        }

        if (isEmptyAd()) {
            if (ad.media is BitmapImage) {
                activity.findViewById<View>(R.id.buzzAdsTextSpace).visibility = View.GONE
                // An image ad in landscape with neither mediaImage nor sessionId also hides the
                // info space and the info container.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE && ad.mediaImage == null && ad.sessionId == null) {
                    activity.findViewById<View>(R.id.buzzAdsInfoSpace)?.visibility = View.GONE
                    activity.findViewById<View>(R.id.buzzAdsInfoContainer)?.visibility = View.GONE
                }
            } else {
                // A video ad without mediaImage, when in landscape or lacking a sessionId, raises
                // the action button by 6 dp and removes the info container background.
                if (ad.mediaImage == null && (orientation == Configuration.ORIENTATION_LANDSCAPE || ad.sessionId == null)) {
                    activity.findViewById<View>(R.id.buzzAdsActionButton)?.elevation =
                        6.dpToPx().toFloat()
                    activity.findViewById<View>(R.id.buzzAdsInfoContainer)?.background = null
                }
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    activity.findViewById<View>(R.id.buzzAdsTextSpace)?.visibility = View.GONE
                }
            }
        }
    }

    override fun setupImageLayout(activity: Activity) {
        val view = activity.findViewById<ImageView>(R.id.buzzAdsInterstitialImage)
        view?.setThrottledClickListener(InterstitialViewClickHandler(this))

        // In portrait, fitting needs measured heights, so it waits for a global layout pass; the
        // Ref lets the listener pass itself to its own removal.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            val ref = Ref.ObjectRef<ViewTreeObserver.OnGlobalLayoutListener>()
            val root = activity.findViewById<View>(R.id.buzzAdsRoot)
            ref.element = ViewTreeObserver.OnGlobalLayoutListener {
                alignImageToInfoContainer(root, ref, view, activity, this)
            }
            root.getViewTreeObserver().addOnGlobalLayoutListener(ref.element)
            return
        }

        // In landscape, the bitmap is set directly with no height fitting.
        view?.setImageBitmap((ad.media as BitmapImage).bitmap)
    }

    override fun setupVideo(activity: Activity) {
        super.setupVideo(activity)
        // Trades 2 dp of bottom padding for 2 dp of bottom margin, so the total space below the
        // content stays the same.
        activity.findViewById<View>(R.id.buzzAdsInfoContainer)?.let { infoContainer ->
            infoContainer.setPadding(
                infoContainer.paddingLeft,
                infoContainer.paddingTop,
                infoContainer.paddingRight,
                infoContainer.paddingBottom - 2.dpToPx()
            )

            // Assumes a ConstraintLayout parent; assigning layoutParams again applies the new
            // margin.
            val params = infoContainer.layoutParams as ConstraintLayout.LayoutParams
            params.bottomMargin += 2.dpToPx()
            infoContainer.layoutParams = params
        }
    }

    private fun resolveLayout(): Int {
        return if (ad.media is BitmapImage) {
            R.layout.buzz_ads_layout_interstitial_image
        } else {
            R.layout.buzz_ads_layout_interstitial_video
        }
    }
}
