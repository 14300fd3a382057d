/*
 * Sends ad lifecycle tracking. Each load, show or click takes its pending event list exactly once,
 * posts it on an IO coroutine and broadcasts an action event. sendInfoEvent and sendFinishedEvent
 * broadcast close and impression-error events without touching the pending lists.
 */
package ru.elsator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AdEventTracker {
    val service = SdkInitializer.requireComponents().getProperty(AnalyticsTracker::class)
    internal val scope = CoroutineScope(Dispatchers.IO)

    fun dispatchEvent(events: EventsData, eventType: AdEventType, info: AdRequestData) {
        // Take the pending list for this event type so it is sent only once
        val eventList = when (eventType) {
            AdEventType.LOAD -> { events.load.also { events.load = null } }
            AdEventType.IMPRESSION -> { events.impression.also { events.impression = null } }
            AdEventType.CLICK -> { events.click.also { events.click = null } }
        } ?: return
        // Delivery runs on the IO dispatcher, so dispatchEvent returns before sending finishes.
        scope.launch {
            ImpressionEventSender(this@AdEventTracker, eventList, info, eventType).send()
        }
        val typeStr = when (eventType) {
            AdEventType.LOAD -> "load"
            AdEventType.IMPRESSION -> "show"
            AdEventType.CLICK -> "click"
        }
        Analytics.sendEvent(AdActionEvent(typeStr, info.adType, info.position, info.source, info.extra, info.id))
    }

    /**
     * Sends the urls once each, as the tracking pings of no particular event type.
     */
    suspend fun sendEvents(urls: List<String>) {
        TrackingUrlsSendCoroutine(this, urls).run()
    }

    fun sendInfoEvent(info: AdRequestData) {
        Analytics.sendEvent(AdCloseEvent(info.adType, info.position, info.source, info.extra, info.id))
    }

    fun sendFinishedEvent(events: EventsData, info: AdRequestData, errorType: ErrorType?) {
        if (events.impression == null) return
        // Picks errorType first, then LOAD while load events are still pending, else UNKNOWN.
        // For example, a null errorType with load still set gives LOAD.
        val type = errorType ?: run {
            if (events.load != null) ErrorType.LOAD else null
        } ?: ErrorType.UNKNOWN
        Analytics.sendEvent(ImpressionErrorEvent(info.adType, info.source, info.id, info.position, type))
    }
}
