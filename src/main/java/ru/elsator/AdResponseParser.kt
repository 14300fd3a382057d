/*
 * Turns a raw JSON ad response into an AdList, with one AdEntry for each object in the top-level
 * "ads" array and its creatives and mediation configs nested under it. Parsing is strict: a
 * missing key or a value of the wrong JSON type throws, so one bad entry fails the whole response.
 * Only the per-mediator event URL lists tolerate absence, and they fall back to empty lists.
 */
package ru.elsator

import org.json.JSONArray
import org.json.JSONObject

internal object AdResponseParser {
    fun parse(raw: String): AdList =
        JSONObject(raw).getJSONArray("ads")
            .mapObjects { adJson ->
                AdEntry(
                    placementId = adJson["placement_id"] as Int,
                    creativesAmount = adJson["creatives_amount"] as Int,
                    adType = AdType.valueOf((adJson["ad_response_type"] as String).uppercase()),
                    creatives = adJson.getJSONArray("creatives")
                        .mapObjects { creative ->
                            ImpressionContent(
                                content = creative["content"] as JSONObject,
                                impressionId = creative["impression_id"] as String,
                            )
                        },
                    mediation = adJson.getJSONArray("mediation")
                        .mapObjects { mediation ->
                            MediatorConfig(
                                mediatorKey = mediation["mediator_id"] as String,
                                settings = AdIdHolder(
                                    (mediation["mediation_system_settings"] as JSONObject)["placement_id"] as String
                                ),
                                events = (mediation["event_urls"] as JSONObject).let { urls ->
                                    EventsData(
                                        load = urls.stringsOrEmpty("load"),
                                        impression = urls.stringsOrEmpty("impression"),
                                        click = urls.stringsOrEmpty("click"),
                                        mrcImpression = urls.stringsOrEmpty("mrc_impression")
                                    )
                                }
                                ,
                            )
                        },
                )
            }
            .let(::AdList)

}

/**
 * Collects every element of the array as a [JSONObject] first, then maps them.
 */
private inline fun <T> JSONArray.mapObjects(transform: (JSONObject) -> T): List<T> =
    List(length()) { get(it) as JSONObject }.map(transform)

/**
 * Returns the strings of the array under [key], or an empty list if the array can't be read.
 */
private fun JSONObject.stringsOrEmpty(key: String): List<String> {
    // Only reading the array is guarded, so a missing key gives an empty list. A non-string
    // element still throws ClassCastException from the cast in the return line.
    val array = try {
        getJSONArray(key)
    } catch (e: Exception) {
        return emptyList()
    }
    return List(array.length()) { array.get(it) as String }
}
