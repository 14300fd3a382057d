/*
 * Forwards each tick of the timer, the milliseconds left, to the tracker's counter as whole
 * seconds.
 */
package ru.elsator

internal class CounterTickFunction(
    private val receiver: VideoProgressTracker
) : (Long) -> Unit {
    override fun invoke(value: Long) {
        receiver.updateCounter((value / 1000).toInt())
    }
}
