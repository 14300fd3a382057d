/*
 * Builds the analytics event sent when the app requests an ad from the SDK.
 */
package ru.elsator

internal class AdRequestEvent(
    adPlacementId: Int,
    adType: String,
    deliveryType: String?,
) : AnalyticsEvent(
    name = "request-get-from_app_to_sdk",
    parameters = buildMap {
        put("EventCategory", "request")
        put("EventAction", "get")
        put("EventLabel", "from_app_to_sdk")
        put("EventContent", adType)
        put("CD1", adPlacementId.toString())
        /**
         * The DeliveryType entry is added only when a delivery type is given.
         */
        deliveryType?.let { put("DeliveryType", it) }
    },
)
