/*
 * Turns video player callbacks into updates on the owning NativeAdImpl, which holds all the state
 * this handler reads and writes. A player error resets and drops the view controller and reports
 * failure to the event listener. A repeat of the clip asks an enclosing waterfall for a refresh.
 * Playback start shows the sound toggle and updates the media view, and state changes fire that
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
        // The error text is copied to ErrorType.PLAYER_ERROR only when impression URLs are set;
        // the failure is reported either way.
        val impressionUrls = controller.events.impression
        if (impressionUrls != null) {
            message.also { ErrorType.PLAYER_ERROR.message = it }
        }
        controller.mediaPresenter?.let { helper ->
            helper.reset(false)
        }
        controller.mediaPresenter = null
        controller.eventListener?.onAdFailed(AdException(message))
    }

    override fun onPlaybackCompleted() {
    }

    override fun onPlaybackRepeated() {
        val innerListener = (controller.eventListener as? NativeWaterfallEventForwarder)
        val waterfallAd = innerListener?.waterfall
        // An already pending refresh is left alone; if the listener is not a waterfall forwarder,
        // nothing happens.
        if (waterfallAd?.isRefreshPending == true) return
        waterfallAd?.scheduleRefresh(false)
    }

    override fun onPlaybackStarted(
        width: Int,
        height: Int
    ) {
        val view = controller.viewRef.get() as NativeAdView? ?: return
        view.findViewById<AppCompatCheckBox>(R.id.buzzAdsSoundCheckBox)?.apply {
            visibility = View.VISIBLE
        }
        controller.assets.media?.let {
            // Zero height gives 1f instead of a division by zero; for example, width 1280 and
            // height 720 give about 1.78.
            val ratio = if (height != 0) width.toFloat() / height else 1f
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
