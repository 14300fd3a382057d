/*
 * Converts a playback position to whole seconds counted from three seconds before the video ends,
 * rounded.
 */
package ru.elsator

import kotlin.math.roundToInt

internal class VideoCountdownTickFunction(
    private val adView: InterstitialAdView
) : (Long) -> Int {
    override fun invoke(currentPosition: Long): Int {
        val duration = adView.player?.getDuration() ?: 0L
        // Example: duration 10000 and position 4000 give -3000 ms, so the result is -3.
        val remaining = (currentPosition - duration + 3000).toFloat()
        return (remaining / 1000f).roundToInt()
    }
}
