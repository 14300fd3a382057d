/*
 * Accepts an ad unit's rating as a Float through setRating.
 */
package ru.elsator.ads.nativeads

import androidx.annotation.Keep

/**
 * Reflects the rating of an advertising unit.
 */
@Keep
interface Rating {
    fun setRating(rating: Float)
}
