/*
 * Tears down an instream ad holder when its player container leaves the window. It closes the
 * resources, marks an undisplayed ad, clears the click listeners and dialog, and releases the
 * player. Finally it signals completion and sends a block-finished analytics event.
 */
package ru.elsator

import android.view.View
import android.widget.ImageView
import android.widget.TextView

internal class AdViewDetachListener(
    private val container: VideoPlayerView,
    private val holder: InstreamAdImpl
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {

    }

    override fun onViewDetachedFromWindow(view: View) {
        // Unregisters itself first, so re-attaching and detaching the view does not repeat the
        // teardown.
        container.removeOnAttachStateChangeListener(this)

        // The ad is marked NOT_DISPLAYED only if resources were still open, and this happens
        // before currentAd is cleared further down.
        holder.resources?.let {
            it.close()
            holder.resources = null

            holder.currentAd?.apply { errorCategory = ErrorType.VIEW_NOT_DISPLAYED.apply { message = "View was not displayed" } }
        }

        holder.getPlayerParent()?.run { findViewById<TextView>(R.id.adActionBtn)?.setOnClickListener(null) }
        holder.getPlayerParent()?.run { findViewById<ImageView>(R.id.adInfo)?.setOnClickListener(null) }

        holder.dialog?.dismiss()
        holder.dialog = null

        holder.playerView = null
        holder.videoAds.clear()

        holder.player?.release(true)
        holder.player = null

        holder.currentAd = null
        // Completion is signalled only after the player and ad state are cleared.
        holder.playbackListener?.onComplete()

        Analytics.sendEvent(
            InstreamBlockFinishedEvent(
                ids = holder.adIds,
                eventValue = holder.adCount,
                cd1 = holder.firstAdDuration
            )
        )
    }
}
