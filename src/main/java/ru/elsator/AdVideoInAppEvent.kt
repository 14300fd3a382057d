/*
 * Builds an in-app video analytics event; for example, event "start" yields the name
 * "ad-start_video-in_app" and the action "start_video", with duration sent as text in CD1.
 */
package ru.elsator

internal class AdVideoInAppEvent(
    event: String,
    adType: String,
    id: String,
    duration: Int
): AnalyticsEvent(
    "ad-${event}_video-in_app",
    mapOf(
        "EventCategory" to "ad",
        "EventAction" to "${event}_video",
        "EventLabel" to "in_app",
        "EventContent" to adType,
        "BannerId" to id,
        "CD1" to duration.toString()
    ),
    0,
)
