/*
 * Converts a millisecond count to whole seconds, rounded to the nearest; for example, 2600 gives
 * 3.
 */
package ru.elsator

import kotlin.math.roundToInt

internal class CountdownTickFunction(private val adView: RewardedAdView) : (Long) -> Int {
    override fun invoke(millis: Long): Int {
        return (millis / 1000F).roundToInt()
    }
}
