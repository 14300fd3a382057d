/*
 * Builds an analytics event with a fixed name and category, action and label values. Only the
 * banner id and the dimension change, and the dimension is sent as the string CD1.
 */
package ru.elsator

class AdContinueViewEvent(id: String, dimension: Int) : AnalyticsEvent(
    "ad-prodolzhit_prosmotr_reklamy-in_app",
    mapOf(
        "EventCategory" to "ad",
        "EventAction" to "prodolzhit_prosmotr_reklamy",
        "EventLabel" to "in_app",
        "BannerId" to id,
        "CD1" to dimension.toString(),
    ),
    0,
)
