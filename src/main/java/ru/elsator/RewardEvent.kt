package ru.elsator

/**
 * Analytics event with a fixed name, category, action and label, carrying the banner id and the
 * value as CD1.
 */
class RewardEvent(id: String, value: Int) : AnalyticsEvent(
    "ad-uspeshnoe_poluchenie_voznagrazhdeniya-in_app",
    mapOf(
        "EventCategory" to "ad",
        "EventAction" to "uspeshnoe_poluchenie_voznagrazhdeniya",
        "EventLabel" to "in_app",
        "BannerId" to id,
        "CD1" to value.toString()
    ),
    0
)
