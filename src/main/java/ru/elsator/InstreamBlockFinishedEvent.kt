/*
 * Analytics event for the end of an instream ad block, carrying the given value, cd1 and the ids
 * list.
 */
package ru.elsator

/**
 * ids is rendered with toString(), so BannerId holds the list's text form.
 */
internal class InstreamBlockFinishedEvent(
    ids: List<*>,
    eventValue: Int,
    cd1: Int
) : AnalyticsEvent(
    name = "ad-zavershenie_pokaza_instrim_bloka-in_app",
    parameters = mapOf(
        "EventCategory" to "ad",
        "EventAction" to "zavershenie_pokaza_instrim_bloka",
        "EventLabel" to "in_app",
        "EventValue" to eventValue.toString(),
        "BannerId" to ids.toString(),
        "CD1" to cd1.toString()
    ),
    0
)
