/*
 * Forwards each integer tick to the tracker's onTick unchanged.
 */
package ru.elsator

class TickFunctionReference(
    private val receiver: VideoProgressTracker
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        receiver.onTick(value)
    }
}
