/*
 * Reacts to a playback failure on a video controller. It drops the controller's ad source and,
 * only while the network is up, reports the error code with the ad identifiers. It then resets the
 * progress timeline, notifies the listener and stops the player.
 */
package ru.elsator

import android.util.Log
import androidx.media3.common.PlaybackException
import kotlinx.coroutines.launch

/** Handles player errors. */
internal class PlayerErrorHandler(
    private val player: VideoPlayerController,
    private val error: PlaybackException
) : () -> Unit {
    override operator fun invoke() {
        val videoPlayer = player
        videoPlayer.adSource = null

        // Reporting is skipped entirely when offline, but the local reset below always runs.
        if (AdUtils.isNetworkAvailableNow()) {
            // Every value goes through toString(), so a missing field is sent as the text "null"
            // rather than left out.
            val params = mapOf(
                "impression_id" to (videoPlayer.info as? AdInfo)?.impressionId.toString(),
                "placement_id" to (videoPlayer.info as? AdInfo)?.placementId.toString(),
                "creative_id" to (videoPlayer.info as? AdInfo)?.creativeId.toString(),
                "ad_type" to videoPlayer.info?.adType.toString(),
                "url" to videoPlayer.cachedUrls.lastOrNull().toString(),
                "details" to "code: ${error.errorCode}"
            )
            Logger.log(Log.DEBUG, "ElsatorAds", "Reporting error event: videoPlayer, $params, ${error.stackTraceToString()}")
            // The send is launched in the reporter's own scope, so invoke does not wait for it;
            // with no reporter set, nothing is sent.
            Analytics.tracker?.let { reporter ->
                reporter.scope.launch { reporter.sendErrorEvent(error, "videoPlayer", params) }
            }
        }

        videoPlayer.playerView?.progressBar?.let { timeline ->
            timeline.progress = 0f
            timeline.invalidate()
        }
        // The listener is told before the player is paused and emptied, so its media items are
        // still queued at that point.
        videoPlayer.listener.onPlayerError(error)
        videoPlayer.player?.pause()
        videoPlayer.player?.clearMediaItems()
    }
}
