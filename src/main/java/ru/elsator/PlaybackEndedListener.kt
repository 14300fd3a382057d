/*
 * Ignores the callback's flag and moves to the next instream item only when the underlying player
 * has reached STATE_ENDED.
 * It is the instream info dialog's onDismiss: playNext does nothing while the dialog is showing.
 */
package ru.elsator

import androidx.media3.common.Player

internal class PlaybackEndedListener(private val controller: InstreamAdImpl) : (Boolean) -> Unit {
    override fun invoke(ended: Boolean) {
        val player = controller.player
        val exoPlayer = player?.player
        if (player != null && exoPlayer != null && exoPlayer.playbackState == Player.STATE_ENDED)
            controller.playNext()
    }
}
