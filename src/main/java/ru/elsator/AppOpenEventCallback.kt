/*
 * Relays ad lifecycle callbacks to the app-open holder's event listener and its tracker, and
 * updates the holder's state.
 */
package ru.elsator

import ru.elsator.ads.error.AdError

internal class AppOpenEventCallback(private val holder: AppOpenAdImpl) : AdEventListener {
    override fun onAdShown() {
        holder.eventListener?.onAdShown()
        holder.tracker.dispatchEvent(holder.events, AdEventType.LOAD, holder.info)
    }

    override fun onAdFinished(errorType: ErrorType?) {
        // The error type is stored and the ad reference is dropped before the listener hears of
        // the dismissal.
        holder.errorCategory = errorType
        holder.appOpenAd = null
        holder.eventListener?.onAdDismissed()
    }

    override fun onAdClicked() {
        // A close callback reaches the listener as a click and is tracked as a CLICK event.
        holder.eventListener?.onAdClicked()
        holder.tracker.dispatchEvent(holder.events, AdEventType.CLICK, holder.info)
    }

    override fun onAdError(adError: AdError.InternalError) {
        holder.eventListener?.onAdFailed(adError)
    }

    override fun onAdImpression() {
        // If the holder's events have no impression entries, neither the listener nor the tracker
        // is told of the impression.
        if (holder.events.impression == null) return
        holder.eventListener?.onImpression(null)
        holder.tracker.dispatchEvent(holder.events, AdEventType.IMPRESSION, holder.info)
    }

    override fun onAdDismissed() {
        holder.tracker.sendInfoEvent(holder.info)
    }

    override fun onTrackingUrlsReceived(events: List<String>) {
        holder.loadEvents(events)
    }
}
