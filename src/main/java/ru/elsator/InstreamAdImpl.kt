/*
 * Plays a queue of video ads one after another in a player view added to a caller's container, and
 * reports progress to an InstreamAdPlaybackListener. attachPlayerView must run on the main thread
 * before start. start then reports onStarted, takes the first ad from the queue and sends a show
 * analytics event. skip, stop, handleClick, setVolume and customize post their work to the main
 * thread through AdUtils.runOnMain. Visibility changes of the player view drive pause and resume,
 * and playNext drains the queue and removes the view once it is empty.
 */
package ru.elsator

import android.graphics.Color
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import java.io.Closeable
import java.util.LinkedList
import ru.elsator.ads.error.AdException
import ru.elsator.ads.instream.CustomPlayer
import ru.elsator.ads.instream.InstreamAd
import ru.elsator.ads.instream.InstreamAdPlaybackListener

internal class InstreamAdImpl(internal val videoAds: LinkedList<VideoAdImpl>) : InstreamAd {
    internal var playerView: VideoPlayerView? = null
    /**
     * Captured at construction, before playNext polls the queue empty, so analytics events always
     * carry the full list of ids.
     */
    internal val adIds = videoAds.map { it.info.id }
    /**
     * Duration of the first queued ad, or -1 if the queue is empty or any link in the chain is
     * null.
     */
    internal val firstAdDuration: Int = videoAds.firstOrNull()?.video?.media?.duration ?: -1
    /**
     * Snapshot of the queue size: with 3 ads, after two are polled videoAds.size is 1 but
     * getVideoCount still returns 3.
     */
    internal val adCount: Int = videoAds.size
    internal var playbackListener: InstreamAdPlaybackListener? = null
    internal var player: VideoPlayerController? = null
    internal var currentAd: VideoAdImpl? = null
    /**
     * Closed and cleared whenever the next ad is started or the view is reset.
     */
    internal var resources: Closeable? = null
    /**
     * Set by ShowInfoDialogFunction each time it opens the dialog; while it is showing, playNext does
     * nothing.
     */
    internal var dialog: InfoAdDialog? = null

    override fun setInstreamAdPlaybackListener(listener: InstreamAdPlaybackListener?) {
        playbackListener = listener
    }

    /**
     * Resolved on every call from the current view, so it is null whenever the player view is
     * missing or detached.
     */
    internal fun getPlayerParent() = playerView?.parent as? ViewGroup

    override fun attachPlayerView(container: ViewGroup) {
        // Off the main thread the failure is reported here and the first branch of the when
        // returns without touching any view.
        val isMain = Looper.myLooper() == Looper.getMainLooper()
        if (!isMain) {
            playbackListener?.onFailed(AdException("You should call customize from main thread only"))
        }
        when {
            !isMain -> return
            playerView?.parent != null -> playbackListener?.onFailed(AdException("Player view was already attached"))
            // A container that already holds a VideoPlayerView is refused, so each container hosts
            // at most one ad.
            container.children.any { it is VideoPlayerView } ->
                playbackListener?.onFailed(AdException("Another ad is attached to this container"))
            else -> {
                try {
                    container.findView(R.id.adInfo, true) as ImageView?
                    container.findView(R.id.adBadge, true) as TextView?
                    (container.findView(R.id.adActionBtn, true) as TextView?)?.also {
                        it.setText(R.string.buzz_ads_default_action_button_text)
                    }
                } catch (e: Exception) {
                    // An AdException is passed on unchanged and any other exception is wrapped
                    // with its message; attaching still goes on after the report.
                    val adException = e as? AdException ?: AdException(e.message)
                    playbackListener?.onFailed(adException)
                }
                // A new view is built on every successful attach: it fills the container, has a
                // black background, and its visibility callback drives pause and resume.
                playerView = VideoPlayerView(container.context).apply {
                    setVisibilityChangedListener(::visibilityChangedTo)
                    addOnAttachStateChangeListener(AdViewDetachListener(this, this@InstreamAdImpl))
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    showProgressBar(false)
                    setBackground(Color.BLACK)
                }

                // The controller is created once and kept across re-attaches and resetView, with
                // the READY and BUFFERING_FINISHED actions suppressed.
                if(player == null) {
                    player = VideoPlayerController(InstreamPlayerListener(this)).apply {
                        timeLeftCallback = AdTimeLeftCallback(this@InstreamAdImpl)
                        suppressedEvents = listOf(VideoTrackingEvent.ACTION_READY, VideoTrackingEvent.ACTION_BUFFERING_FINISHED)
                    }
                }

                playerView?.also { player?.attachPlayerView(it) }
                // Index 0 makes the player the first child drawn, so the badge, info and button
                // views already in the container draw on top of it.
                container.addView(playerView, 0)
            }
        }
    }

    override fun start() {
        val isMain = Looper.myLooper() == Looper.getMainLooper()
        if (!isMain) {
            playbackListener?.onFailed(AdException("You should call customize from main thread only"))
        }
        when {
            !isMain -> return
            // Fails if attachPlayerView was never called or the view has since been detached or
            // reset.
            playerView == null || playerView?.parent == null -> {
                playbackListener?.onFailed(AdException("Player view isn't attached"))
            }
            // A non-null currentAd means a run is in progress, and an empty queue means every ad
            // was already consumed, so neither can start again.
            currentAd != null || videoAds.isEmpty() -> {
                playbackListener?.onFailed(AdException("Ad was already started"))
            }
            else -> {
                playbackListener?.onStarted()
                playNext()
                Analytics.sendEvent(InstreamShowEvent(adIds, adCount, firstAdDuration))
            }
        }
    }

    override fun skip() {
        // Stops the current clip; the player then reaches STATE_ENDED and PlayerListener advances
        // to the next queued ad.
        AdUtils.runOnMain(InstreamSkipHandler(this))
    }

    override fun stop() {
        AdUtils.runOnMain { resetView() }
        // The view reset is posted to the main thread, but the stop event is sent at once from the
        // calling thread.
        Analytics.sendEvent(InstreamBlockStopEvent(adIds, adCount, firstAdDuration))
    }

    override fun handleClick() {
        AdUtils.runOnMain(::handleAdClickInternal)
    }

    override fun setVolume(volume: Float) {
        AdUtils.runOnMain(SetVolumeAction(this, volume))
    }

    override val videoCount: Int
        get() = adCount

    override fun customize(block: (CustomPlayer) -> Unit) {
        AdUtils.runOnMain(ValueNotifyAction(this, block))
    }

    private fun onPlaybackStateChanged(resumed: Boolean) {
        // The listener hears of a pause or resume only once the player has actually played; play
        // or pause on the player itself always runs.
        val shown = player?.wasPlaying == true
        if (resumed) {
            currentAd?.let { if (shown) playbackListener?.onVideoAdResumed(it) }
            player?.play()
        } else {
            currentAd?.let { if (shown) playbackListener?.onVideoAdPaused(it) }
            player?.pause()
        }
    }

    /**
     * Each control is looked up under the player's parent; a missing or wrong-typed view makes the
     * cast throw, and it is logged and skipped.
     */
    private fun updateControls(showInfo: Boolean, showButton: Boolean) {
        getPlayerParent()?.apply {
            val badge = try {
                findViewById<View>(R.id.adBadge) as TextView
            } catch (e: Exception) {
                Logger.log(Log.ERROR, "ElsatorAds", throwable = e)
                null
            }
            badge?.apply {
                visibility = if (showInfo) View.VISIBLE else View.GONE
                setText(R.string.buzz_ads_ad)
            }

            val info = try {
                findViewById<View>(R.id.adInfo) as ImageView
            } catch (e: Exception) {
                Logger.log(Log.ERROR, "ElsatorAds", throwable = e)
                null
            }
            info?.apply {
                visibility = if (showInfo) View.VISIBLE else View.GONE
                // The info icon opens the dialog only while it is shown; otherwise its click
                // listener is cleared.
                setOnClickListener(if (showInfo) View.OnClickListener(::showInfoDialog) else null)
            }

            val actionButton = try {
                findViewById<View>(R.id.adActionBtn) as TextView
            } catch (e: Exception) {
                Logger.log(Log.ERROR, "ElsatorAds", throwable = e)
                null
            }
            actionButton?.apply {
                visibility = if (showButton) View.VISIBLE else View.GONE
                // The listener is always set, but a click does nothing when the ad has no
                // call-to-action.
                setOnClickListener { if (showButton) handleAdClickInternal() }
            }
        }
    }

    /**
     * Needs both an attached view context and a running ad; without clickUrl the click is neither
     * reported nor tracked.
     */
    internal fun handleAdClickInternal() {
        val ctx = playerView?.context
        val ad = currentAd
        if (ctx == null || ad == null) {
            Logger.logInfo("The ad isn't started or player view isn't existed")
            return
        }

        val url = ad.video.clickUrl ?: return
        playbackListener?.onVideoAdClicked(ad)
        ad.tracker.dispatchEvent(ad.events, AdEventType.CLICK, ad.info)
        AdUtils.openUrl(ctx, ad.info, url, null, null)
    }

    // Shows the next queued ad, or removes the player view once the queue is empty.
    internal fun playNext() {
        // Returning here means skip and any other advance are ignored while the info dialog is on
        // screen.
        dialog?.apply { if (isShowing) return }

        // Closing leftover resources marks the outgoing ad VIEW_NOT_DISPLAYED with a message
        // before the next ad is taken.
        resources?.let {
            it.close()
            resources = null
            currentAd?.let { ad ->
                ad.errorCategory = ErrorType.VIEW_NOT_DISPLAYED.also { e ->
                    e.message = "View was not displayed"
                }
            }
        }

        // poll removes the head of the LinkedList and returns null once it is empty.
        val ad: VideoAdImpl? = videoAds.poll()
        currentAd = ad
        if (ad == null) {
            // With the queue drained, currentAd is null and the view leaves its parent; start will
            // then fail because videoAds is empty.
            getPlayerParent()?.removeView(playerView)
            return
        }
        // The badge and info icon follow the ad's showLabel, and the action button appears only
        // when a clickUrl exists.
        updateControls(ad.video.showLabel, ad.video.clickUrl != null)
        ad.tracker.dispatchEvent(ad.events, AdEventType.LOAD, ad.info)
        playerView?.invalidate()
        player?.load(ad.info, ad.video.media.mediaFile.url, null)
        // The visibility callback fires only on change, so an already fully visible view must be
        // resumed here.
        if (playerView?.fullyShown == true) onPlaybackStateChanged(true)
    }

    private fun showInfoDialog(v: View) {
        ShowInfoDialogFunction(this).invoke(v)
    }

    internal fun visibilityChangedTo(fullyShown: Boolean) {
        if (fullyShown) onPlaybackStateChanged(true) else onPlaybackStateChanged(false)
    }

    /**
     * Removes and forgets the view, hides the dialog and closes resources; the player controller
     * is kept so that a later attach reuses it.
     */
    private fun resetView() {
        playerView?.also { if (it.parent != null) getPlayerParent()?.removeView(it) }
        stopDialog()
        resources?.close()
        resources = null
        playerView = null
    }

    private fun stopDialog() {
        dialog?.hide()
        dialog = null
    }
}
