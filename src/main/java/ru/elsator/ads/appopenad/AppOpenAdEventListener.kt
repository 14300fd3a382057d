/*
 * Display lifecycle callbacks for an app-open ad; failures carry an AdError, and impression data
 * may be null.
 */
package ru.elsator.ads.appopenad

import androidx.annotation.Keep

import ru.elsator.ads.common.ImpressionData
import ru.elsator.ads.error.AdError

@Keep
interface AppOpenAdEventListener{
    fun onAdDismissed()
    fun onAdShown()
    fun onAdClicked()
    fun onAdFailed(adError: AdError)
    fun onImpression(impressionData: ImpressionData?)
}
