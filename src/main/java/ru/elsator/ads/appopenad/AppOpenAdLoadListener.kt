/*
 * Receives either the loaded AppOpenAd or an AdError after a load.
 */
package ru.elsator.ads.appopenad

import androidx.annotation.Keep

import ru.elsator.ads.error.AdError

@Keep
interface AppOpenAdLoadListener{
    fun onAdLoaded(ad: AppOpenAd)
    fun onAdFailedToLoad(adError: AdError)
}
