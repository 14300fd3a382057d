/*
 * Starts loading instream ads for a request and arms a timeout alongside. load creates on demand
 * an AdsLoader wrapped around an InstreamAdsListener and a Timer that schedules an
 * InstreamTimeoutTask, both holding this loader, then requests ads for the placement. destroy
 * cancels the timer and the loading and drops the AdsLoader.
 */
package ru.elsator.ads.instream

import androidx.annotation.IntRange
import androidx.annotation.Keep
import java.util.Timer
import ru.elsator.BaseAdsLoader
import ru.elsator.BaseAdsLoaderCommand
import ru.elsator.InstreamAdsListener
import ru.elsator.InstreamTimeoutTask
import ru.elsator.Logger
import ru.elsator.InstreamPlacement
import ru.elsator.ads.common.AdRequest

@Keep
class InstreamAdLoader(@JvmField internal val loadListener: InstreamAdLoadListener) {

    /**
     * In milliseconds, 10 seconds by default; a new value only affects timers scheduled
     * afterwards.
     */
    private var timeout: Long = 10 * 1000L

    @JvmField
    internal var baseAdsLoader: BaseAdsLoader? = null

    @JvmField
    internal var timer: Timer? = null

    /**
     * Cancelling and nulling the timer lets the next load schedule a fresh timeout.
     */
    fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    fun load(adRequest: AdRequest) {
        if (baseAdsLoader == null) {
            baseAdsLoader = BaseAdsLoader(InstreamAdsListener(this))
        }

        // While a timer exists, later loads reuse it, so the timeout counts from the first load
        // since the last cancel.
        if (timer == null) {
            timer = Timer()
            timer?.schedule(InstreamTimeoutTask(this), timeout)
        }

        baseAdsLoader?.loadAds(InstreamPlacement(adRequest.placementId, adRequest.adParams), null)
    }

    /**
     * Change timeout period on loading according to Integer value.
     *
     * Param [timeout] in seconds.
     */
    fun setTimeout(@IntRange(from = 2, to = 30) timeout: Int) {
        // Out-of-range values are logged and ignored; e.g. 5 becomes 5000 ms, while 40 keeps the
        // previous timeout.
        if (timeout in (2..30)) {
            this.timeout = 1000L * timeout
        } else {
            Logger.logInfo("Timeout should be between 2 and 30 seconds")
        }
    }

    /**
     * After destroy, another load builds a new AdsLoader and timer.
     */
    fun destroy() {
        cancelTimer()
        baseAdsLoader?.cancelLoading(BaseAdsLoaderCommand.DESTROY)
        baseAdsLoader = null
    }

}
