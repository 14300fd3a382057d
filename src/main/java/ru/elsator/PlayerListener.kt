/*
 * Reacts to ExoPlayer callbacks for one VideoPlayerController and keeps its shared fields in step.
 * controller.adSource holds a 5-second countdown that hands buffering or a player error to
 * PlayerErrorHandler unless READY or ENDED releases it first. controller.timer drives 100 ms
 * progress ticks while playing. controller.trackingSchedule holds the tracking-event schedule built on the
 * first play. Buffering and overlay views on controller.playerView are shown or hidden as the
 * state changes.
 */
package ru.elsator

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import java.util.Timer
import kotlin.jvm.internal.Ref

internal class PlayerListener(
    private val controller: VideoPlayerController,
    private val player: ExoPlayer
) : Player.Listener {

    override fun onPlaybackStateChanged(playbackState: Int) {
        super.onPlaybackStateChanged(playbackState)
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                val error = PlaybackException("Loading timeout", null, PlaybackException.ERROR_CODE_TIMEOUT)
                // Only one countdown runs at a time, so repeated BUFFERING states keep the first
                // one rather than restarting it.
                if (controller.adSource == null) {
                    CountdownTimer(5000L, PlayerErrorHandler(controller, error)).also { controller.adSource = it }.resume()
                }
                controller.playerView?.findViewById<View>(R.id.buzzAdsBufferingView)?.visibility = View.VISIBLE
            }

            Player.STATE_ENDED -> {
                controller.wasPlaying = false
                controller.adSource?.release()
                controller.adSource = null
                controller.playerView?.findViewById<View>(R.id.buzzAdsBufferingView)?.visibility = View.GONE
                controller.player?.clearMediaItems()
                controller.listener.onPlaybackCompleted()
            }

            Player.STATE_READY -> {
                controller.adSource?.release()
                controller.adSource = null
                controller.playerView?.findViewById<View>(R.id.buzzAdsBufferingView)?.visibility = View.GONE
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        controller.player?.run {
            // Seeking to the current position and preparing again retries from where playback
            // failed. If the player reaches READY within 5 seconds, that state releases the
            // countdown; otherwise the error goes to PlayerErrorHandler. A countdown already
            // started by buffering is kept.
            seekTo(this.currentPosition)
            prepare()
            if (controller.adSource == null) {
                CountdownTimer(5000L, PlayerErrorHandler(controller, error)).also { controller.adSource = it }.resume()
            }
        }
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        super.onVideoSizeChanged(videoSize)

        val playerView = controller.playerView ?: return
        // Width over height, e.g. 1920x1080 gives about 1.78. A 0x0 size gives NaN and a zero
        // width gives 0, and both are skipped below.
        val aspectRatio = videoSize.width.toFloat() / videoSize.height

        if (aspectRatio == 0f || aspectRatio.isNaN()) {
            return
        }

        // Layout is requested only when the ratio actually changes, so repeated identical size
        // reports cost nothing.
        if (playerView.aspectRation != aspectRatio) {
            playerView.aspectRation = aspectRatio
            playerView.requestLayout()
        }
    }

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        super.onMediaItemTransition(mediaItem, reason)
        // A repeat transition means the item looped. It is reported as an ended play, and the
        // time-left callback gets 0 only while the progress timer is running.
        if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT) {
            controller.listener.onPlaybackRepeated()
            if (controller.timer != null) {
                controller.timeLeftCallback?.invoke(0L)
            }
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        super.onIsPlayingChanged(isPlaying)

        // wasPlaying makes the size report fire once per playback. STATE_ENDED resets it, so the
        // next play reports again.
        if (controller.wasPlaying.not() && isPlaying) {
            controller.wasPlaying = true
            controller.listener.onPlaybackStarted(player.videoSize.width, player.videoSize.height)
        }

        if (isPlaying) {
            // The null check keeps a second Timer from starting when isPlaying is reported true
            // again.
            if (controller.timer == null) {
                val currentPlayer = controller.player
                if (controller.trackingSchedule == null && currentPlayer != null) {
                    // Offsets are milliseconds of the duration, e.g. 20000 gives 5000, 10000 and
                    // 15000, with COMPLETE at 19000. The list is built only while trackingSchedule is null.
                    val duration = currentPlayer.duration
                    controller.trackingSchedule = mutableListOf(
                        VideoTrackingEvent.START to 0L,
                        VideoTrackingEvent.FIRST_QUARTILE to (duration * 0.25).toLong(),
                        VideoTrackingEvent.MIDPOINT to (duration * 0.50).toLong(),
                        VideoTrackingEvent.THIRD_QUARTILE to (duration * 0.75).toLong(),
                        VideoTrackingEvent.COMPLETE to (duration - 1000) // one second before the end
                    )
                }
                // The counter starts at -1 and is shared by every tick of this timer, so its count
                // carries over from one run to the next.
                val elapsed = Ref.IntRef().apply { element = -1 }
                val handler = Handler(Looper.getMainLooper())
                // Ticks start at once and repeat every 100 ms. The task runs on the Timer thread
                // and posts its work to the main looper, so the update runs on the main thread.
                Timer().also { controller.timer = it }.scheduleAtFixedRate(
                    RefreshTimerTask(handler, controller, elapsed),
                    0L,
                    100L
                )
            }
        } else {
            // Pausing cancels the Timer and clears the field, so the next play starts a fresh one.
            // trackingSchedule is kept, so quartile offsets are not recomputed.
            controller.timer?.cancel()
            controller.timer = null
        }
    }

    override fun onRenderedFirstFrame() {
        controller.playerView?.findViewById<View>(R.id.buzzAdsOverlayView)?.visibility = View.GONE
        super.onRenderedFirstFrame()
    }
}
