/*
 * Builds a fixed-name ad analytics event carrying the event value and CD1 as text. BannerId is the
 * list's toString, e.g. [12, null].
 */
package ru.elsator

internal class InstreamBlockStopEvent(ids: List<*>, eventValue: Int, cd1: Int) : AnalyticsEvent(
    name = "ad-ostanovit_pokaz_instrim_bloka-in_app",
    parameters = mapOf(
        "EventCategory" to "ad",
        "EventAction" to "ostanovit_pokaz_instrim_bloka",
        "EventLabel" to "in_app",
        "EventValue" to eventValue.toString(),
        "BannerId" to ids.toString(),
        "CD1" to cd1.toString(),
    ),
    0,
)
