/*
 * Base for pausable timers on the main thread. resume records a start time and calls onTick, which
 * sets job. pause adds the time since the start to elapsed and cancels job. release cancels the
 * scope and makes later pause and resume calls do nothing.
 */
package ru.elsator

import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

abstract class AdTimer {

    protected var scope: CoroutineScope? = CoroutineScope(Dispatchers.Main)
    protected var job: Job? = null
    protected var elapsed: Long = 0
    protected var startTime: Long = 0

    protected abstract fun onTick()

    fun pause() {
        // A job that is not running has no time to add; this also keeps the completion handler of
        // a job cancelled here from adding the same time twice.
        if (scope == null || job?.isActive != true) return
        // elapsed adds up across cycles; for example, running 2 s and then 3 s gives 5000.
        elapsed += SystemClock.elapsedRealtime() - startTime
        job?.cancel()
    }

    fun resume() {
        if (scope == null) return
        if (job == null || job?.isActive == false) {
            startTime = SystemClock.elapsedRealtime()
            onTick()
            // When the job set by onTick completes, pause runs.
            job?.invokeOnCompletion { cause ->
                pause()
            }
        }
    }

    fun release() {
        scope?.cancel()
        scope = null
        job = null
    }
}
