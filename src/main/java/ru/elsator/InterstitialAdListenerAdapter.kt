/*
 * Forwards ad lifecycle callbacks to an InterstitialAdImpl. Each callback notifies its optional
 * adEventListener, reports an event type through its tracker with the stored events and info, or
 * both. A received event list is handed to loadEvents.
 */
package ru.elsator

import ru.elsator.ads.error.AdError

internal class InterstitialAdListenerAdapter(internal val adState: InterstitialAdImpl) : AdEventListener {
    override fun onTrackingUrlsReceived(events: List<String>) {
        adState.loadEvents(events)
    }

    override fun onAdShown() {
        adState.adEventListener?.onAdShown()
        adState.tracker.dispatchEvent(adState.events, AdEventType.LOAD, adState.info)
    }

    override fun onAdClicked() {
        adState.adEventListener?.onAdClicked()
        adState.tracker.dispatchEvent(adState.events, AdEventType.CLICK, adState.info)
    }

    override fun onAdDismissed() {
        adState.tracker.sendInfoEvent(adState.info)
    }

    override fun onAdFinished(type: ErrorType?) {
        // Stores the reported type as the state and drops the interstitialAd reference before
        // notifying the listener.
        adState.errorCategory = type
        adState.interstitialAd = null
        adState.adEventListener?.onAdDismissed()
    }

    override fun onAdImpression() {
        adState.adEventListener?.onImpression(null)
        adState.tracker.dispatchEvent(adState.events, AdEventType.IMPRESSION, adState.info)
    }

    override fun onAdError(adError: AdError.InternalError) {
        adState.adEventListener?.onAdFailed(adError)
    }
}
