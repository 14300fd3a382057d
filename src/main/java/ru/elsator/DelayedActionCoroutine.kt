/*
 * Waits durationMillis, then calls onDone; if cancelled during the delay, onDone never runs.
 */
package ru.elsator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class DelayedActionCoroutine(
    private val durationMillis: Long,
    private val callback: CountdownTimer
) {
    suspend fun run(scope: CoroutineScope) {
        delay(durationMillis)
        callback.onDone()
    }
}
