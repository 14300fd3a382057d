/*
 * Reward granted by a rewarded ad: a type and an optional amount.
 */
package ru.elsator.ads.rewarded

import androidx.annotation.Keep

@Keep
data class Reward(
    val type: String,
    val amount: Int? = null
)
