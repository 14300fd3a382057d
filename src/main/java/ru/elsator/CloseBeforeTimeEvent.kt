/*
 * Analytics event with a fixed name and fixed category, action and label. Its parameters carry the
 * banner id, with timeLeft converted to text under CD1.
 */
package ru.elsator

class CloseBeforeTimeEvent(id: String, timeLeft: Int) : AnalyticsEvent(
    "ad-zakryt_reklamu_do_okonchaniya_vremeni-in_app",
    mapOf(
        "EventCategory" to "ad",
        "EventAction" to "zakryt_reklamu_do_okonchaniya_vremeni",
        "EventLabel" to "in_app",
        "BannerId" to id,
        "CD1" to timeLeft.toString()
    ),
    0
)
