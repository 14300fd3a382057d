package ru.elsator.ads.nativeads

import androidx.annotation.Keep
import androidx.annotation.MainThread
import ru.elsator.ads.common.ImpressionData
import ru.elsator.ads.error.AdException

/**
 * Native advertising unit events listener.
 */
@Keep
@MainThread
interface NativeAdEventListener {
    /**
     * Called when advertising unit data is loaded.
     */
    fun onAdLoaded()

    /**
     * Called when advertising unit failed.
     * @param adException type of exception occurred.
     *
     * @see AdException
     */
    fun onAdFailed(adException: AdException)

    /**
     * Called when an ad is counted as impression.
     * @param impressionData data associated with this impression. May be `null`.
     */
    fun onImpression(impressionData: ImpressionData?)

    /**
     * Called when an ad is clicked.
     */
    fun onAdClicked()

    /**
     * Called when an ad is closed.
     */
    fun onCloseAd()

    /**
     * Called when the user left the application.
     */
    fun onLeftApplication()

    /**
     * Called when user returned to the application.
     */
    fun onReturnedToApplication()
}
