/*
 * Base for ads that report tracking events through the AdEventTracker taken from the app container
 * when the ad is constructed.
 */
package ru.elsator

import kotlinx.coroutines.launch

import ru.elsator.ads.common.BaseAd

internal abstract class EventAd(
    val info: AdInfo,
    val events: EventsData
) : BaseAd(info.id) {

    val tracker = SdkInitializer.requireComponents().getProperty(AdEventTracker::class)
    var errorCategory: ErrorType? = null

    /**
     * The night-mode flag of the request that loaded the ad.
     */
    var isNight = false

    protected var isLoaded = false

    /**
     * Returns at once, because the sending runs on the tracker's own coroutine scope.
     */
    fun loadEvents(events: List<String>) {
        tracker.scope.launch { tracker.sendEvents(events) }
    }

    protected open fun finalize() {
        tracker.sendFinishedEvent(events, info, errorCategory)
    }
}
