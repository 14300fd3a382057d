/*
 * Analytics event named response-get-from_adapter_to_sdk. The constructor arguments are turned
 * into a string map by buildParameters and handed to AnalyticsEvent together with a trailing 0.
 */
package ru.elsator

internal class ResponseGetEvent(
    cd1: Int,
    adType: String,
    mediatorName: String,
    filterName: Int,
    eventValue: Int,
    buttonLocation: Long,
    info: ArrayList<*>,
    ids: ArrayList<*>,
    error: Throwable?
) : AnalyticsEvent(
    name = "response-get-from_adapter_to_sdk",
    parameters = buildParameters(
        cd1,
        adType,
        mediatorName,
        filterName,
        eventValue,
        buttonLocation,
        info,
        ids,
        error
    ),
    0
)

private fun buildParameters(
    cd1: Int,
    adType: String,
    mediatorName: String,
    filterName: Int,
    eventValue: Int,
    buttonLocation: Long,
    info: ArrayList<*>,
    ids: ArrayList<*>,
    error: Throwable?
) = buildMap<String, String> {
    /**
     * The first three keys are constants and match the parts of the event name.
     */
    put("EventCategory", "response")
    put("EventAction", "get")
    put("EventLabel", "from_adapter_to_sdk")
    put("EventContent", adType)
    put("EventContext", mediatorName)
    put("FilterName", filterName.toString())
    put("EventValue", eventValue.toString())
    put("ButtonLocation", buttonLocation.toString())
    /**
     * Lists are stored in their toString form, for example [a, b].
     */
    put("BannerName", info.toString())
    put("BannerId", ids.toString())
    /**
     * Numbers are stored as decimal strings, so every value in the map is a String.
     */
    put("CD1", cd1.toString())
    /**
     * DeliveryType is added only when an error is given, using its message or, when the message is
     * null, its toString.
     */
    error?.let {
        put("DeliveryType", it.message ?: it.toString())
    }
}
