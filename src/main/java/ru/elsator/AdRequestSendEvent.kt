/*
 * Analytics event for a request sent from the SDK to an adapter, with a fixed category, action and
 * label. The ad type, mediator and both numeric values are passed as strings.
 */
package ru.elsator

internal class AdRequestSendEvent(
    cd1: Int,
    eventValue: Int,
    adType: String,
    mediator: String
) : AnalyticsEvent(
    name = "request-send-from_sdk_to_adapter",
    parameters = mapOf(
        "EventCategory" to "request",
        "EventAction" to "send",
        "EventLabel" to "from_sdk_to_adapter",
        "EventContent" to adType,
        "EventContext" to mediator,
        "EventValue" to eventValue.toString(),
        "CD1" to cd1.toString(),
    ),
    0,
)
