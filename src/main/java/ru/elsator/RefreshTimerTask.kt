/*
 * Runs on the Timer thread and only posts a TimelinePositionUpdater to the handler. All ticks
 * share one elapsed counter.
 */
package ru.elsator

import android.os.Handler
import java.util.TimerTask
import kotlin.jvm.internal.Ref

internal class RefreshTimerTask(private val handler: Handler, private val controller: VideoPlayerController, private val elapsed: Ref.IntRef) : TimerTask() {
    override fun run() {
        handler.post(TimelinePositionUpdater(controller, elapsed))
    }
}
