/*
 * Banner lifecycle callbacks, annotated for the main thread, covering load result, clicks, leaving
 * and returning to the app, and impressions.
 */
package ru.elsator.ads.banner

import androidx.annotation.Keep
import androidx.annotation.MainThread

import ru.elsator.ads.common.ImpressionData
import ru.elsator.ads.error.AdError

@Keep
@MainThread
interface BannerAdEventListener{
    fun onAdLoaded()
    fun onAdFailed(adError: AdError)
    fun onAdClicked()
    fun onLeftApplication()
    fun onReturnedToApplication()
    fun onImpression(impressionData: ImpressionData?)
}
