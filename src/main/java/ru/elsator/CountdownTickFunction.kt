/*
 * Converts a millisecond count to whole seconds, rounded to the nearest; for example, 2600 gives
 * 3.
 */
package ru.elsator

import kotlin.math.roundToInt

internal class CountdownTickFunction(private val adView: RewardedAdView) : (Long) -> Int {
    /**
     * The argument must be a Number, or the cast throws.
     */
    override fun invoke(p1: Long): Int {
        return ((p1 as Number).toLong() / (1000F)).roundToInt()
    }
}
