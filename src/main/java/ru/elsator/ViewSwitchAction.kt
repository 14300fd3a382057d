/*
 * Runs once when the video progress stage finishes and the view switches to its next state.
 */
package ru.elsator

import android.view.View
import androidx.media3.common.util.UnstableApi

@UnstableApi
internal class ViewSwitchAction(
    private val target: VideoProgressTracker,
    private val player: VideoPlayerController?,
    private val onFinished: (() -> Unit)?,
) : () -> Unit {
    /**
     * First marks tracking as started and removes the player's state callback. Then it hides the
     * counter view, shows the anchor view and finally calls the optional finish callback.
     */
    override operator fun invoke() {
        target.started = true
        player?.timeLeftCallback = null
        target.apply {
            counterView?.visibility = View.GONE
            anchorView?.visibility = View.VISIBLE
        }
        onFinished?.invoke()
    }
}
