/*
 * Runnable that moves the timeline bar to the player position and reports remaining time once per
 * whole second. It also fires the first pending trackingSchedule event once its time is reached.
 */
package ru.elsator

import kotlin.jvm.internal.Ref
import ru.elsator.presentation.TimelineView

internal class TimelinePositionUpdater(
    private val controller: VideoPlayerController,
    private val lastSecond: Ref.IntRef

) : Runnable {

    override fun run() {
        val exoPlayer = controller.player ?: return
        val pos = exoPlayer.currentPosition

        controller.playerView?.let {
            // For example, 4500 ms of a 10000 ms duration gives 0.45, and the callback then gets
            // 5500 once for second 4.
            val progress = pos.toFloat() / controller.getDuration()
            it.progressBar?.let { timeline: TimelineView ->
                timeline.progress = progress
                timeline.invalidate()
            }
        }

        val secs = (pos / 1000).toInt()
        if (lastSecond.element != secs) {
            lastSecond.element = secs
            controller.timeLeftCallback?.invoke(controller.getDuration() - pos)
        }

        // Only the first entry is checked on each run, so entries must be in ascending time order.
        controller.trackingSchedule?.firstOrNull()?.let { entry ->
            if (pos >= entry.second) {
                controller.dispatchEvent(entry.first)
                controller.trackingSchedule?.remove(entry)
            }
        }
    }
}
