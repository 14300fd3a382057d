/*
 * Converts the playback time left to the whole seconds left of the first three seconds of the
 * video, rounded; the close button replaces the counter when it reaches 0.
 */
package ru.elsator

import kotlin.math.roundToInt

internal class VideoCountdownTickFunction(
    private val adView: InterstitialAdView
) : (Long) -> Int {
    override fun invoke(timeLeft: Long): Int {
        val duration = adView.player?.getDuration() ?: 0L
        // Example: duration 10000 and 8000 ms left (2 s played) give 1000 ms, so the result is 1.
        val remaining = (timeLeft - duration + 3000).toFloat()
        return (remaining / 1000f).roundToInt()
    }
}
