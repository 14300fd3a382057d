/*
 * A loaded banner that exposes its View, event listener, setup and destroy.
 */
package ru.elsator.ads.banner

import android.view.View

import androidx.annotation.Keep

@Keep
interface BannerAd {

    fun setAdEventListener(listener: BannerAdEventListener?)

    fun getBanner(): View

    fun setup()
    fun destroy()
}
