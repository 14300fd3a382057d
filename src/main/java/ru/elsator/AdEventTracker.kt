/*
 * Sends ad lifecycle tracking. Each load, show or click takes its pending event list exactly once,
 * posts it on an IO coroutine and broadcasts an action event. Companion helpers broadcast close
 * and impression-error events without touching the pending lists.
 */
package ru.elsator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AdEventTracker {
    val service = SdkInitializer.requireComponents().get(AnalyticsTracker::class)
    private val scope = CoroutineScope(Dispatchers.IO)

    fun dispatchEvent(events: EventsData, eventType: AdEventType, info: AdRequestData) {
        // Take the pending list for this event type so it is sent only once
        val eventList = when (eventType) {
            AdEventType.LOAD -> { events.load.also { events.load = null } }
            AdEventType.SHOW -> { events.show.also { events.show = null } }
            AdEventType.CLICK -> { events.click.also { events.click = null } }
        } ?: return
        // Delivery runs on the IO dispatcher, so dispatchEvent returns before sending finishes.
        scope.launch {
            ImpressionEventSender(this@AdEventTracker, eventList, info, eventType).run()
        }
        val typeStr = when (eventType) {
            AdEventType.LOAD -> "load"
            AdEventType.SHOW -> "show"
            AdEventType.CLICK -> "click"
        }
        EventHub.send(AdActionEvent(typeStr, info.adType, info.position, info.source, info.extra, info.adId))
    }

    companion object {
        fun sendInfoEvent(info: AdRequestData) {
            EventHub.send(AdCloseEvent(info.adType, info.position, info.source, info.extra, info.adId))
        }

        fun sendFinishedEvent(events: EventsData, info: AdRequestData, errorType: ErrorType?) {
            if (events.show == null) return
            // Picks errorType first, then LOAD while load events are still pending, else UNKNOWN.
            // For example, a null errorType with load still set gives LOAD.
            val type = errorType ?: run {
                if (events.load != null) ErrorType.LOAD else null
            } ?: ErrorType.UNKNOWN
            EventHub.send(ImpressionErrorEvent(info.adType, info.source, info.adId, info.position, type))
        }
    }
}
