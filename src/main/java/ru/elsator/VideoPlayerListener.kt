/*
 * Connects video player callbacks to the ad view that owns the player.
 */
package ru.elsator

import androidx.media3.common.PlaybackException
import ru.elsator.ads.error.AdError

internal class VideoPlayerListener(
    private val controller: AdView,
) : PlaybackListener {

    /**
     * Called when the clip has ended. The progress timer stops with playback and may not have
     * reported the last second, so the countdown is told that no time is left.
     */
    override fun onPlaybackCompleted() {
        controller.player?.timeLeftCallback?.invoke(0L)
    }
    override fun onPlaybackRepeated() {}
    /**
     * Copies the reported size into the video media before asking for the end card. The cast fails
     * if the ad's media is not MediaFileWithEvents.
     */
    override fun onPlaybackStarted(width: Int, height: Int) {
        (controller.ad.media as MediaFileWithEvents).mediaFile.apply {
            this.width = width
            this.height = height
        }

        controller.requestContentLayout()
    }

    /**
     * The error is stored on the view only when the ad has impression events. The player is
     * always released and cleared before the error view is shown and the callback receives an
     * InternalError.
     */
    override fun onPlayerError(error: PlaybackException) {
        val errorMessage = "VideoPlayer error: " + error.message
        if (controller.ad.events.impression != null) {
            controller.error = ErrorType.PLAYER_ERROR.apply { message = errorMessage }
        }
        controller.player?.release(true)
        controller.player = null
        controller.showError()
        controller.callback.onAdError(AdError.InternalError(errorMessage))
    }

    /**
     * Looks up the media's event list under the type of the new state. A missing entry passes an
     * empty list, and non-video media sends nothing.
     */
    override fun onStateChanged(event: VideoTrackingEvent) {
        val media = controller.ad.media
        if (media is MediaFileWithEvents) {
            val list = media.events[event.key] ?: emptyList()
            controller.callback.onTrackingUrlsReceived(list)
        }
    }
}
