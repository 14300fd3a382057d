/*
 * Analytics event for the start of an instream block show; the banner id list is sent through
 * toString and both integers as decimal strings.
 */
package ru.elsator

internal class InstreamShowEvent(
    ids: List<*>,
    eventValue: Int,
    cd1: Int
) : AnalyticsEvent(
    "ad-zapusk_pokaza_instrim_bloka-in_app",
    parameters = mapOf(
        "EventCategory" to "ad",
        "EventAction" to "zapusk_pokaza_instrim_bloka",
        "EventLabel" to "in_app",
        "EventValue" to eventValue.toString(),
        "BannerId" to ids.toString(),
        "CD1" to cd1.toString()
    )
)
