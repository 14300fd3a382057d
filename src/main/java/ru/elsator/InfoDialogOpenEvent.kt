/*
 * Analytics event for opening an ad's info dialog, carrying the ad type, banner id and CD1 as a
 * string, with 0 passed as the last argument.
 */
package ru.elsator

class InfoDialogOpenEvent(
    cd1: Int,
    adType: String,
    id: String
) : AnalyticsEvent(
    name = "ad-otkryt_infodialog-in_app",
    parameters = mapOf(
        "EventCategory" to "ad",
        "EventAction" to "otkryt_infodialog",
        "EventLabel" to "in_app",
        "EventContent" to adType,
        "BannerId" to id,
        "CD1" to cd1.toString()
    ),
    0
)
