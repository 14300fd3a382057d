/*
 * Builds the analytics event for a failed event send. It maps the ad type, mediator, banner id,
 * background flag and error details into fixed parameter keys.
 */
package ru.elsator

internal class SendEventErrorEvent(
    adType: String,
    mediator: String,
    id: String,
    errorCount: Int,
    inBackground: Boolean,
    error: SendEventError
) : AnalyticsEvent(
        name = "ad-send_event_error-in_app",
        parameters = mapOf(
            "EventCategory" to "ad",
            "EventAction" to "send_event_error",
            "EventLabel" to "in_app",
            "EventValue" to "impression",
            "EventContent" to adType,
            "EventContext" to mediator,
            "FilterName" to inBackground.toString(),
            "BannerId" to id,
            "DeliveryType" to error.errorCodes.toString(),
            "CD1" to errorCount.toString(),
            "CD2" to error.errorCodes.size.toString(),
            "CD3" to error.count.toString()
        ),
        0
    )
