/*
 * Forwards mediation callbacks to the shared AdEventTracker. Load, impression and click become
 * tracked events carrying this ad's events and request data, closing sends an info event, and
 * finalization sends a finished event.
 */
package ru.elsator

import ru.elsator.mediation.MediationAdListener

open class MediationAdListenerImpl(
    val events: EventsData,
    val info: AdRequestData
) : MediationAdListener {

    /**
     * The tracker is fetched once, at construction.
     */
    val tracker: AdEventTracker = SdkInitializer.requireComponents().getProperty(AdEventTracker::class)

    override val id: String
        get() = info.id

    override val placementId: Int
        get() = info.position

    override fun onAdLoaded() {
        tracker.dispatchEvent(events, AdEventType.LOAD, info)
    }

    override fun onImpression() {
        tracker.dispatchEvent(events, AdEventType.IMPRESSION, info)
    }

    override fun onAdClicked() {
        tracker.dispatchEvent(events, AdEventType.CLICK, info)
    }

    override fun onCloseAd() {
        tracker.sendInfoEvent(info)
    }

    /**
     * finalize runs only when the garbage collector reclaims this listener, so the finished event
     * is not tied to the ad's lifecycle and may never be sent.
     */
    protected fun finalize() {
        tracker.sendFinishedEvent(events, info, null)
    }
}
