/*
 * Callable wrapper that runs updateVisibility on the player view each time.
 */
package ru.elsator

class VisibilityCheckReference(
    private val receiver: VideoPlayerView
) : () -> Unit {
    override fun invoke() {
        receiver.updateVisibility()
    }
}
