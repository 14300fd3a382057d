/*
 * Holds a unit's width/height ratio, null by default; for example, 320 by 180 gives about 1.78.
 */
package ru.elsator.ads.nativeads

import androidx.annotation.Keep

/**
 * Represents the media of an advertising unit.
 */
@Keep
class NativeAdMedia(aspectRation: Float? = null) {
    /**
     * width/height of a unit
     */
    var aspectRation: Float? = null
        internal set

    init {
        this.aspectRation = aspectRation
    }
}
