/*
 * Banner listener that also receives onCloseAd for banners that can be closed.
 */
package ru.elsator.ads.banner

import androidx.annotation.Keep
import androidx.annotation.MainThread

@Keep
@MainThread
interface ClosableBannerAdEventListener : BannerAdEventListener {
    fun onCloseAd()
}
