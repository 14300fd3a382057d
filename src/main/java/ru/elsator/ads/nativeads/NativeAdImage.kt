/*
 * Holds an ad image's bitmap, width and height, which default to null and 0. Only code in this
 * module can change them after construction.
 */
package ru.elsator.ads.nativeads

import android.graphics.Bitmap
import androidx.annotation.Keep

/**
 * Represents an image of an advertising unit.
 */
@Keep
class NativeAdImage(
    bitmap: Bitmap? = null,
    width: Int = 0,
    height: Int = 0,
) {
    var bitmap: Bitmap? = null
        internal set
    var width = 0
        internal set
    var height = 0
        internal set

    init {
        this.bitmap = bitmap
        this.width = width
        this.height = height
    }
}
