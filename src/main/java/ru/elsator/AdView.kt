/*
 * Base of the full-screen ad views (interstitial, rewarded, app-open). show() puts one into the
 * AdServiceHolder slot and AdActivity forwards its lifecycle to it through ActivityHook, whose
 * methods say what the ad does: attachActivity runs at onCreate, resumeAd at onResume,
 * pauseAd at onPause and releaseAd at onDestroy. setupLayout inflates layoutRes and binds the
 * shared views; it runs again when the orientation changes, and the player is kept across runs.
 */
package ru.elsator

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

internal abstract class AdView(
    val ad: AdResponse,
    /**
     * The night-mode flag of the request; dialogs opened from the view use the matching theme.
     */
    val isNight: Boolean
) : ActivityHook {

    /**
     * The orientation the current layout was built for; AdActivity rebuilds the layout when it
     * changes.
     */
    var orientation: Int? = null
    @JvmField
    var activity: Activity? = null
    var player: VideoPlayerController? = null
    var error: ErrorType? = null
    var errorShown = false
    var dialog: InfoAdDialog? = null
    /**
     * Set by the first resumeAd, which reports the show; later layouts skip entry effects.
     */
    var shownReported = false

    abstract val callback: AdEventListener
    protected abstract val layoutRes: Int
    open val isVideo: Boolean get() = ad.media is MediaFileWithEvents
    /**
     * True when the close button is shown from the start rather than after a countdown.
     */
    open val closable: Boolean = false

    open fun isLandscape(): Boolean = false

    /**
     * True to keep the activity in portrait.
     */
    open fun isLocked(): Boolean = false

    /**
     * An ad with neither a title nor a description.
     */
    fun isEmptyAd(): Boolean = ad.title == null && ad.description == null

    fun isSkippable(): Boolean = ad.skippable

    /**
     * Runs at the activity's onCreate.
     */
    override fun attachActivity(activity: Activity) {
        this.activity = activity
        orientation = activity.resources.configuration.orientation
        if (isLandscape()) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else if (isLocked()) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setupLayout(activity)
    }

    /**
     * Runs at the activity's onResume: playback goes on, and the first call reports the show and
     * the impression. An image still loading gets its impression when it is applied.
     */
    override fun resumeAd() {
        player?.play()
        if (!shownReported) {
            shownReported = true
            callback.onAdShown()
            val image = ad.media as? BitmapImage
            if (image == null || image.bitmap != null) {
                callback.onAdImpression()
            }
        }
    }

    /**
     * Runs at the activity's onPause, and whenever an overlay pauses the ad.
     */
    override fun pauseAd(active: Boolean) {
        player?.pause()
    }

    /**
     * Runs at the activity's onDestroy: the player is released and the ad reports its end.
     */
    override fun releaseAd() {
        dialog?.dismiss()
        dialog = null
        player?.release(true)
        player = null
        activity = null
        callback.onAdFinished(error)
    }

    open fun setupLayout(activity: Activity) {
        errorShown = false
        activity.setContentView(layoutRes)

        val root = activity.findViewById<View>(R.id.buzzAdsRoot)
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
            applyInsetsPadding(insets.getInsets(WindowInsetsCompat.Type.systemBars()))
            insets
        }
        ViewCompat.requestApplyInsets(root)

        activity.findViewById<TextView>(R.id.buzzAdsTitle).setTextOrHide(ad.title)
        activity.findViewById<TextView>(R.id.buzzAdsDescription).setTextOrHide(ad.description)
        activity.findViewById<TextView>(R.id.buzzAdsDomain).setTextOrHide(ad.domain)
        ad.buttonText?.let { activity.findViewById<TextView>(R.id.buzzAdsActionButton)?.text = it }

        val closeButton = activity.findViewById<View>(R.id.buzzAdsCloseBtn)
        closeButton?.setThrottledClickListener(CloseClickAction(this, activity))
        if (closable) {
            closeButton?.visibility = View.VISIBLE
        }
        activity.findViewById<View>(R.id.buzzAdsMenuBtn)
            ?.setThrottledClickListener(ShowDialogAction(this, activity))
        for (id in intArrayOf(R.id.buzzAdsActionButton, R.id.buzzAdsTitle, R.id.buzzAdsDomain)) {
            activity.findViewById<View>(id)?.setThrottledClickListener(ViewClickHandler(this))
        }

        // After an error the media is not set up again; the layout only shows the error state.
        when {
            error != null -> showError()
            isVideo -> setupVideo(activity)
            else -> setupImageLayout(activity)
        }
    }

    abstract fun setupImageLayout(activity: Activity)

    /**
     * Puts a player view into the content container and plays the video in it. The controller is
     * created once and reattached to the new view when the layout is rebuilt.
     */
    open fun setupVideo(activity: Activity) {
        val container = activity.findViewById<FrameLayout>(R.id.buzzAdsContentContainer)
        val playerView = VideoPlayerView(activity)
        container.addView(
            playerView,
            0,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
            )
        )
        val controller = player ?: VideoPlayerController(VideoPlayerListener(this)).also { player = it }
        controller.attachPlayerView(playerView)
        controller.load(ad.info, (ad.media as MediaFileWithEvents).mediaFile.url, null)
    }

    /**
     * Closes the ad: the dismissal is reported and the activity finishes.
     */
    open fun closeAd(activity: Activity) {
        callback.onAdDismissed()
        activity.finish()
    }

    /**
     * Reports the click and opens the ad's link.
     */
    fun openLink(context: Context) {
        callback.onAdClicked()
        AdUtils.openUrl(context, ad.info, ad.clickUrl, RedirectUrlDecoder, null)
    }

    /**
     * Replaces the countdown with the close button, so the user can leave an ad that failed.
     */
    open fun showError() {
        errorShown = true
        activity?.findViewById<View>(R.id.buzzAdsCountdown)?.visibility = View.GONE
        activity?.findViewById<View>(R.id.buzzAdsCloseBtn)?.visibility = View.VISIBLE
    }

    /**
     * Called once the video plays and its size is stored in the media, so the content is
     * measured again for it.
     */
    fun requestContentLayout() {
        activity?.findViewById<View>(R.id.buzzAdsContentContainer)?.requestLayout()
    }

    /**
     * Resumes what pauseAd paused, once an overlay such as the skip dialog is gone.
     */
    open fun restoreCountdown() {
        resumeAd()
    }

    /**
     * Pads the root by the system bars, because the activity draws edge to edge.
     */
    open fun applyInsetsPadding(insets: Insets) {
        activity?.findViewById<View>(R.id.buzzAdsRoot)
            ?.setPadding(insets.left, insets.top, insets.right, insets.bottom)
    }
}
