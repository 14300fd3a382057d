/*
 * Analytics event for a failed ad impression, built from the ad's type, mediator, id, size and
 * error.
 */
package ru.elsator

/**
 * The error's lowercased name and its filterId fill BannerName and FilterName, and size goes into
 * CD1 as text.
 */
class ImpressionErrorEvent(adType: String, mediator: String, id: String, size: Int, impressionError: ErrorType) :
    AnalyticsEvent(
        "ad-impression_error-in_app",
        mapOf(
            "EventCategory" to "ad",
            "EventAction" to "impression_error",
            "EventLabel" to "in_app",
            "EventContent" to adType,
            "EventContext" to mediator,
            "BannerId" to id,
            "BannerName" to impressionError.name.lowercase(),
            "FilterName" to impressionError.filterId().toString() ,
            "CD1" to size.toString()
        ),
        0
    )
