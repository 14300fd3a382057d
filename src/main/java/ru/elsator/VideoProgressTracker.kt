/*
 * Tracks the seconds left in an ad. start uses a IntervalCountdownTimer for bitmap media and a player
 * state callback otherwise. updateCounter shows each value and runs the finish callback when it
 * reaches zero.
 */
package ru.elsator

import android.view.View
import android.widget.TextView

internal class VideoProgressTracker {

    var countdown: IntervalCountdownTimer? = null
    var finishCallback: ViewSwitchAction? = null
    var counterView: TextView? = null
    var anchorView: View? = null
    var remainingSeconds: Int = -1
    var started = false

    fun start(
        media: AdMedia,
        player: VideoPlayerController?,
        duration: Long,
        processVideoTick: (Long) -> Number,
        onFinished: () -> Unit
    ) {
        finishCallback = ViewSwitchAction(this, player, onFinished)
        if (media is BitmapImage) {
            // A repeated start keeps the existing timer rather than creating a new one.
            if (countdown == null) {
                countdown = IntervalCountdownTimer(duration, CounterTickFunction(this))
            }
        } else {
            player?.timeLeftCallback = LongToIntMapper(this, processVideoTick)
        }
        // Seeds from the timer's ticksLeft, else processVideoTick of the player's duration, else
        // -1 when neither exists.
        remainingSeconds = countdown?.ticksLeft
            ?: player?.let { processVideoTick(it.getDuration()) }?.toInt()
            ?: -1
    }

    fun updateCounter(seconds: Int) {
        remainingSeconds = seconds
        counterView?.text = seconds.toString()
        if (seconds == 0) {
            finishCallback?.invoke()
        }
    }
}
