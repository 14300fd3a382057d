/*
 * Builds a fixed-name ad analytics event carrying the ad type as EventContent, the banner id as
 * given and CD1 as text.
 */
package ru.elsator

internal class InfoDialogClosedEvent(cd1: Int, adType: String, id: String) : AnalyticsEvent(
    name = "ad-zakryt_infodialog-in_app",
    parameters = mapOf(
        "EventCategory" to "ad",
        "EventAction" to "zakryt_infodialog",
        "EventLabel" to "in_app",
        "EventContent" to adType,
        "BannerId" to id,
        "CD1" to cd1.toString(),
    ),
    0,
)
