/*
 * Callbacks through which an InstreamAd's customize block restyles its player view; every call
 * must be made on the main thread.
 */
package ru.elsator.ads.instream

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.annotation.MainThread

@Keep
@MainThread
interface CustomPlayer {

    fun setBackground(@ColorInt color: Int)

    fun showProgressBar(show: Boolean)

    fun setProgressBarColor(@ColorInt color: Int)

    /**
     * Both arguments are drawable resource IDs, the first for the loader's background.
     */
    fun setLoaderRes(@DrawableRes background: Int, @DrawableRes drawable: Int)

}
