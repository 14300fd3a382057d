/*
 * Maps each Long through transform and passes the result, narrowed to Int, to onTick.
 */
package ru.elsator

internal class LongToIntMapper(
    private val receiver: VideoProgressTracker,
    private val transform: (Long) -> Number
) : (Long) -> Unit {
    override fun invoke(value: Long) {
        receiver.updateCounter(transform(value).toInt())
    }
}
