/*
 * Relays each playback callback of a rewarded ad to its RewardedAdImpl, calling the app's listener
 * when one is set and reporting most events through the tracker. It reads and writes the impl's
 * fields directly, so both share the same state.
 */
package ru.elsator

import ru.elsator.ads.error.AdError

internal class RewardedAdEventRelay(val ad: RewardedAdImpl) : AdEventListener {
    override fun onAdShown() {
        ad.listener?.onAdShown()
        ad.tracker.dispatchEvent(ad.events, AdEventType.LOAD, ad.info)
    }

    override fun onAdFinished(error: ErrorType?) {
        // Setting ad.ad to null makes a later RewardedAdImpl.show log a warning and return instead
        // of showing the ad again.
        ad.errorCategory = error
        ad.ad = null
        ad.listener?.onAdDismissed()
    }

    override fun onAdClicked() {
        ad.listener?.onAdClicked()
        ad.tracker.dispatchEvent(ad.events, AdEventType.CLICK, ad.info)
    }

    override fun onAdError(adError: AdError.InternalError) {
        ad.listener?.onAdFailed(adError)
    }

    override fun onAdImpression() {
        ad.listener?.onImpression(null)
        ad.tracker.dispatchEvent(ad.events, AdEventType.IMPRESSION, ad.info)
    }

    override fun onAdDismissed() {
        ad.tracker.sendInfoEvent(ad.info)
    }

    override fun onTrackingUrlsReceived(events: List<String>) {
        ad.loadEvents(events)
    }
}
