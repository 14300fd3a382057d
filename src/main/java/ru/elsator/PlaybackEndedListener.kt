/*
 * Ignores the callback's flag and moves to the next instream item only when the underlying player
 * has reached STATE_ENDED.
 */
package ru.elsator

import androidx.media3.common.Player

class PlaybackEndedListener(private val controller: InstreamAdImpl) : (Boolean) -> Unit {
    override fun invoke(ended: Boolean) {
        val player = controller.player
        val exoPlayer = player?.player
        if (player != null && exoPlayer != null && exoPlayer.playbackState == Player.STATE_ENDED)
            controller.playNext()
    }
}
