/*
 * Analytics event for an ad closed in the app; the type, mediator, info and id, plus the index as
 * CD1, fill its fixed parameter map.
 */
package ru.elsator

class AdCloseEvent(
    adType: String,
    index: Int,
    mediator: String,
    info: String,
    id: String
) : AnalyticsEvent(
    "ad-close-in_app",
    mapOf(
        "EventCategory" to "ad",
        "EventAction" to "close",
        "EventLabel" to "in_app",
        "EventContent" to adType,
        "EventContext" to mediator,
        "BannerName" to info,
        "BannerId" to id,
        "CD1" to index.toString()
    ),
    0
)
