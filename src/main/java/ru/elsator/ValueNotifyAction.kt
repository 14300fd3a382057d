/*
 * Passes the instream ad's player view, read at call time, to the callback, and does nothing while
 * that view is null.
 */
package ru.elsator

internal class ValueNotifyAction(
    private val target: InstreamAdImpl,
    private val callback: (VideoPlayerView) -> Unit
) : () -> Unit {
    override fun invoke() {
        val playerView = target.playerView
        if (playerView != null) {
            callback(playerView)
        }
    }
}
