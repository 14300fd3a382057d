/*
 * Callable wrapper that runs checkVisibility on the player view each time.
 */
package ru.elsator

class VisibilityCheckReference(
    private val receiver: AdPlayerView
) : () -> Unit {
    override fun invoke() {
        receiver.checkVisibility()
    }
}
