/*
 * Each tick launches a job that waits duration minus elapsed (5000 − 2000 gives 3000 ms) and then
 * calls onDone. Elapsed is then reset to zero.
 */
package ru.elsator

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class CountdownTimer(private val duration: Long, internal val onDone: () -> Unit) : AdTimer() {
    override fun onTick()
    {
        val remaining = duration - elapsed
        elapsed = 0
        job = scope?.launch {
            delay(remaining)
            onDone()
        } // continue the timer
    }
}
