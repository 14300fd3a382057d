package ru.elsator.ads.nativeads

import androidx.annotation.Keep
import androidx.annotation.MainThread

/**
 * Advertising unit image events listener.
 */
@Keep
@MainThread
interface NativeAdImageListener {
    /**
     * tells the listener, that an image is loaded.
     * @param color color, or `null`.
     */
    fun onImageLoaded(color: Int?)

    /**
     * tells the listener, that an image failed to load.
     */
    fun onImageLoadFailed()
}
