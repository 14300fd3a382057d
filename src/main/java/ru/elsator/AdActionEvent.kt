/*
 * Builds the analytics event for a user or lifecycle action on a shown ad. For example, action
 * "click" gives the name "ad-click-in_app" and adPlacementId 7 gives CD1 "7".
 */
package ru.elsator

internal class AdActionEvent(
    action: String,
    adType: String,
    adPlacementId: Int,
    mediator: String,
    info: String,
    id: String,
) : AnalyticsEvent(
    name = "ad-$action-in_app",
    parameters = mapOf(
        "EventCategory" to "ad",
        "EventAction" to action,
        "EventLabel" to "in_app",
        "EventContent" to adType,
        "EventContext" to mediator,
        "BannerName" to info,
        "BannerId" to id,
        "CD1" to adPlacementId.toString(),
    ),
)
