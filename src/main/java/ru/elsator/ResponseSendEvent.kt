/*
 * Analytics event for a response sent from the SDK to the app, with every argument turned into a
 * string in its parameter map.
 */
package ru.elsator

class ResponseSendEvent(
    index: Int,
    adType: String,
    adsResponse: LinkedHashMap<*, *>,
    filterName: Int,
    eventValue: Int,
    buttonLocation: Long,
    ids: ArrayList<*>,
    error: Throwable?
) : AnalyticsEvent(
    "response-send-from_sdk_to_app",
    buildMap<String, String> {
        put("EventCategory", "response")
        put("EventAction", "send")
        put("EventLabel", "from_sdk_to_app")
        put("EventContent", adType)
        put("EventContext", adsResponse.toString())
        put("FilterName", filterName.toString())
        put("EventValue", eventValue.toString())
        put("ButtonLocation", buttonLocation.toString())
        put("BannerId", ids.toString())
        put("CD1", index.toString())
        /**
         * DeliveryType is present only when there is an error, and uses its message, or its
         * toString when the message is null.
         */
        if (error != null) put("DeliveryType", error.message ?: error.toString())
    },
    0
)
