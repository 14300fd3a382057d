/*
 * Completes an instream ad load: it cancels the loader's timer on either outcome and keeps only
 * the video ads. These are handed on as one instream ad built over a queue, or a no-ads error is
 * reported when none remain.
 */
package ru.elsator

import java.util.LinkedList
import ru.elsator.ads.error.AdError
import ru.elsator.ads.instream.InstreamAdLoader

class InstreamAdsListener(
    private val loader: InstreamAdLoader
) : AdsLoadListener {
    override fun onAdsLoaded(ads: List<*>) {
        loader.cancelTimer()
        val filterIsInstance =
            ads.filterIsInstance<VideoAdImpl>()
        if (filterIsInstance.isEmpty()) {
            loader.loadListener.onAdFailedToLoad(AdError.NoAds("There are no ads"))
            return
        }
        // The queue keeps the video ads in their loaded order.
        val instreamAdImpl = InstreamAdImpl(LinkedList(filterIsInstance))
        loader.loadListener.onAdLoaded(instreamAdImpl)
    }

    override fun onAdsFailed(adError: AdError) {
        loader.cancelTimer()
        loader.loadListener.onAdFailedToLoad(adError)
    }
}
