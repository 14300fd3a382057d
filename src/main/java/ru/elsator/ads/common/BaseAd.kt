package ru.elsator.ads.common

import androidx.annotation.Keep

/**
 * Basic ad data.
 */
@Keep
open class BaseAd(
    internal var id: String
)
