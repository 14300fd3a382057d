/*
 * Forwards ad lifecycle callbacks to an InterstitialAdImpl. Each callback notifies its optional
 * adEventListener, reports an event type through its tracker with the stored events and info, or
 * both. A received event list is handed to loadEvents.
 */
package ru.elsator

import ru.elsator.ads.error.AdError

internal class InterstitialAdListenerAdapter(internal val ad: InterstitialAdImpl) : AdEventListener {
    override fun onTrackingUrlsReceived(events: List<String>) {
        ad.loadEvents(events)
    }

    override fun onAdShown() {
        ad.adEventListener?.onAdShown()
        ad.tracker.dispatchEvent(ad.events, AdEventType.LOAD, ad.info)
    }

    override fun onAdClicked() {
        ad.adEventListener?.onAdClicked()
        ad.tracker.dispatchEvent(ad.events, AdEventType.CLICK, ad.info)
    }

    override fun onAdDismissed() {
        ad.tracker.sendInfoEvent(ad.info)
    }

    override fun onAdFinished(type: ErrorType?) {
        // Stores the reported type as the state and drops the interstitialAd reference before
        // notifying the listener.
        ad.errorCategory = type
        ad.interstitialAd = null
        ad.adEventListener?.onAdDismissed()
    }

    override fun onAdImpression() {
        ad.adEventListener?.onImpression(null)
        ad.tracker.dispatchEvent(ad.events, AdEventType.IMPRESSION, ad.info)
    }

    override fun onAdError(adError: AdError.InternalError) {
        ad.adEventListener?.onAdFailed(adError)
    }
}
