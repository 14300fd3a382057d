/*
 * Counts a IntervalCountdownTimer down one tick per wait, reports each remaining count through onTick,
 * and calls onFinish after the last tick.
 */
package ru.elsator

import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

internal suspend fun countdownLoop(
    timer: IntervalCountdownTimer,
    delayRef: Ref.LongRef,
) {
    val totalTicks = timer.ticksLeft
    var iteration = 0
    while (iteration < totalTicks) {
        val delayMillis = if (delayRef.element > 0) {
            // apply returns the value read before it is zeroed, so a pending delay is used only
            // once. For example, with ticksLeft 3, intervalMs 1000 and a pending 300, the waits
            // are 300, 1000 and 1000, with onTick(2), onTick(1) and onTick(0).
            delayRef.element.apply { delayRef.element = 0 }
        } else {
            timer.intervalMs
        }

        delay(delayMillis)
        --timer.ticksLeft
        timer.onTick(timer.ticksLeft.toLong())

        ++iteration
    }

    timer.onFinish?.invoke()
}
