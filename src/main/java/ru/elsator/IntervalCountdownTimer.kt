/*
 * Counts down by calling onTick with the remaining time once per interval, inside a coroutine
 * launched from onTick().
 */
package ru.elsator

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class IntervalCountdownTimer(private val durationMs: Long,
                      internal val onTick: (remainingMs: Long) -> Unit,
                      internal val intervalMs: Long = 1000,
                      internal val onFinish: (() -> Unit)? = null
) : AdTimer() {
    /**
     * The whole intervals left after the first, shorter wait. For example, 2500 ms at 1000 ms
     * intervals gives 2; because the loop runs down to 0, it reports 2000, 1000 and 0.
     */
    internal var ticksLeft = (durationMs / intervalMs).toInt()

    override fun onTick() {
        // A finished countdown does not run, or report its end, again.
        if (ticksLeft < 0) return
        // The first wait aligns to an interval boundary: with 2500 ms and 700 elapsed, 1800 % 1000
        // gives an 800 ms wait.
        val initialDelay = (durationMs - elapsed) % intervalMs
        job = scope?.launch {
            var delay = initialDelay
            while (ticksLeft >= 0) {
                delay(delay)
                onTick(ticksLeft * intervalMs)
                ticksLeft--

                delay = intervalMs
            }
            onFinish?.invoke()
        }
    }
}
