/*
 * Turns video player callbacks into updates on the owning NativeAdImpl, which holds all the state
 * this handler reads and writes. A player error resets and drops the view controller and reports
 * failure to the event listener. Playback end asks an enclosing waterfall to schedule a refresh.
 * Buffer progress shows the sound toggle and updates the media view, and state changes fire that
 * state's tracking events.
 */
package ru.elsator

import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.media3.common.PlaybackException
import ru.elsator.ads.error.AdException
import ru.elsator.ads.nativeads.view.NativeAdView

internal class VideoAdEventHandler(
    private val controller: NativeAdImpl
) : PlaybackListener {

    override fun onPlayerError(error: PlaybackException) {
        val message = "VideoPlayer error: ${error.message}"
        // The error text is copied to ErrorType.PLAYER only when debug info is set; the failure is
        // reported either way.
        val debugInfo = controller.events.impression
        if (debugInfo != null) {
            message.also { ErrorType.PLAYER_ERROR.message = it }
        }
        controller.viewHelper?.let { helper ->
            helper.reset(false)
        }
        controller.viewHelper = null
        controller.eventListener?.onAdFailed(AdException(message))
    }

    override fun onPlayStarted() {
    }

    override fun onPlayEnded() {
        val innerListener = (controller.eventListener as? NativeWaterfallEventForwarder)
        val waterfallAd = innerListener?.waterfall
        // An already pending refresh is left alone; if the listener is not a waterfall forwarder,
        // nothing happens.
        if (waterfallAd?.isRefreshPending == true) return
        waterfallAd?.scheduleRefresh(false)
    }

    override fun onBufferProgress(
        position: Int,
        duration: Int
    ) {
        val view = controller.viewRef.get() as NativeAdView? ?: return
        view.findViewById<AppCompatCheckBox>(R.id.buzzAdsSoundCheckBox)?.apply {
            visibility = View.VISIBLE
        }
        controller.assets.media?.let {
            // Zero duration gives 1f instead of a division by zero; for example, position 30 and
            // duration 60 give 0.5.
            val ratio = if (duration != 0) position.toFloat() / duration else 1f
            it.aspectRation = ratio
        }
        // A non-null resourceHandle marks the click listener as attached, so it is set once at
        // most.
        if (controller.events.impression != null && controller.resourceHandle == null) {
            controller.resourceHandle =
                (controller.viewRef.get() as NativeAdView?)?.let { adView ->
                    adView.doOnReady(NativeAdBindLambda(controller))
                }
        }
    }

    override fun onStateChanged(event: VideoTrackingEvent) {
        val media = controller.ad.media as? MediaFileWithEvents ?: return
        // A state with no events under its key tracks an empty list.
        controller.loadEvents(media.events[event.key] ?: emptyList())
    }

}
