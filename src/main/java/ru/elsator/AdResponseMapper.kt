/*
 * Turns each creative of an ad entry into a typed ad object, choosing a banner, VAST or VAST-video
 * parser from the entry's ad type. fetchCreatives drives the loop and isolates failures: a
 * creative whose parsing throws is logged and reported, and the remaining creatives are still
 * mapped. The two VAST parsers hand a VAST URL or inline markup to VastLoader, then merge its
 * trackers, click-through and texts with the JSON's own assets and event URLs. The private helpers
 * read optional keys and string arrays without throwing, and no state is kept between calls.
 */
package ru.elsator

import android.util.Log
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class AdResponseMapper : CreativeReader {

    /**
     * Returns the mapped creatives in input order and leaves out the ones that failed, so the list
     * is empty when there are no creatives or all of them fail. The parser is chosen by
     * data.adType, while the adType argument is only passed through to the parsers and to error
     * reports.
     */
    override suspend fun fetchCreatives(
        data: AdEntry, adType: String
    ): List<AdContent> {
        val adContents = mutableListOf<AdContent>()

        data.creatives.forEach { content ->
            try {
                // The when has no else branch, so every AdType value must have a parser here.
                val mapped: AdContent = when (data.adType) {
                    AdType.BANNER -> parseBanner(
                        content,
                        data.placementId,
                        adType
                    )

                    AdType.NATIVE -> parseVastAd(
                        content,
                        data.placementId,
                        adType
                    )

                    AdType.VIDEO -> parseVideoAd(
                        content,
                        data.placementId,
                        adType
                    )
                }
                adContents += mapped
            } catch (e: Exception) {
                // Rethrown so that cancelling the coroutine inside a suspend parser stops the
                // whole loop instead of being reported as a mapping error.
                if (e is CancellationException) {
                    throw e
                }
                Logger.log(Log.DEBUG, "ElsatorAds", throwable = e)
                // The creative id is read again with the lenient helper, because a strict read may
                // be what failed; a missing settings object or id becomes "unknown_id".
                val creativeSetSettings =
                    getNullableValue(content.content, "creative_settings") as? JSONObject
                val creativeId =
                    creativeSetSettings?.let { getNullableValue(it, "creative_id") } ?: "unknown_id"
                val params = mapOf(
                    "impression_id" to content.impressionId,
                    "placement_id" to data.placementId.toString(),
                    "creative_id" to creativeId.toString(),
                    "ad_type" to adType
                )
                Logger.log(
                    Log.DEBUG,
                    "ElsatorAds",
                    "Reporting error event: mapResponse, $params, ${e.stackTraceToString()}"
                )
                // The report is launched in the reporter's own scope and not awaited, so mapping
                // goes on at once; nothing is sent when no reporter is set.
                Analytics.tracker?.let { reporter ->
                    reporter.scope.launch { reporter.sendErrorEvent(e, "mapResponse", params) }
                }
            }
        }
        return adContents
    }

    /**
     * Builds the native ad from the asset list, an optional VAST document fetched from
     * video_vast_url, and the event URLs. Missing required keys or wrongly typed values throw and
     * are handled by fetchCreatives.
     */
    suspend fun parseVastAd(
        impression: ImpressionContent,
        placementId: Int,
        adType: String
    ): AdResponse {
        val content = impression.content

        val creativeSet = content["creative_settings"] as JSONObject
        val assets: JSONArray = content.getJSONArray("assets")

        // A later asset with the same type overwrites the earlier value, although the key keeps
        // its first position. Any non-string value throws ClassCastException.
        val assetList: MutableMap<String?, String?> =
            LinkedHashMap<String?, String?>()
        for (i in 0 until assets.length()) {
            val assetJo = assets[i] as JSONObject
            val k = assetJo.getString("type")
            assetList[k] = assetJo["value"] as String
        }

        val eventUrls: JSONObject = content["event_urls"] as JSONObject
        // The id must be stored as an Int, or the cast throws.
        val creativeId = creativeSet.get("creative_id") as Int

        var vastAd: InlineAd? = null

        // VAST is loaded only when the asset exists. A blank URL or a null result from loadVast
        // aborts the whole creative.
        assetList["video_vast_url"]?.let { url ->
            if (url.isBlank()) {
                throw TypedException("EmptyVastUrlException", "Vast URL is blank")
            }
            vastAd = VastLoader(
                creativeId,
                placementId,
                impression.impressionId,
                adType
            )
                .loadVast(url)
                ?: throw TypedException(
                    "InvalidVastException",
                    "An error occurred when processing vast"
                )
        }

        val creative = vastAd?.creatives?.firstOrNull()

        // A blank URL is rejected even when a VAST creative would take precedence over it.
        val videoFileUrl = assetList["video_file_url"]
        videoFileUrl?.let {
            if (it.isBlank()) {
                throw TypedException("EmptyVideoUrlException", "Video file URL is blank")
            }
        }

        val imageUrl = assetList["image"]
        imageUrl?.let {
            if (it.isBlank()) {
                throw TypedException("EmptyImageUrlException", "Image URL is blank")
            }
        }

        // The priority is VAST creative, then direct video file, then image. For example, with
        // both video_file_url and image present and no VAST, the video wins.
        val media: AdMedia = when {
            creative != null -> {
                val video = creative.mediaFiles.firstOrNull()
                    ?: throw TypedException(
                        "NoVideoFilesException",
                        "There are no valid video files in vast"
                    )
                MediaFileWithEvents(mediaFile = video, events = collectTrackers(eventUrls, creative))
            }

            videoFileUrl != null -> {
                // A direct file carries no delivery or type, so those fields are null and width
                // and height are set to 0.
                val video =
                    MediaFile(url = videoFileUrl, delivery = null, type = null, width = 0, height = 0)
                MediaFileWithEvents(mediaFile = video, events = collectTrackers(eventUrls, null))
            }

            imageUrl != null -> {
                BitmapImage(url = imageUrl, bitmap = null)
            }

            else -> {
                throw TypedException(
                    "NoSupportedMediaException",
                    "There are no valid or supported media objects"
                )
            }
        }

        // Asset texts take precedence over VAST texts, and blank values count as absent.
        val adDomain = getNullableValue(creativeSet, "adomain") as String?
        val adName = assetList["title"]?.takeIf { it.isNotBlank() }
            ?: vastAd?.adTitle?.takeIf { it.isNotBlank() }
        // Null parts are rendered as the text "null", so no domain and the title "Shoes" give
        // "null_Shoes".
        val combinedAdId = "${adDomain}_$adName"

        val adInfo = AdInfo(adType, placementId, combinedAdId, creativeId, impression.impressionId)
        val adSystem = getNullableValue(creativeSet, "ad_system_link") as String?
        // ad_format is required, though nothing reads it after this check.
        content.get("ad_format") as String
        return AdResponse(
            info = adInfo,
            domain = adDomain?.takeIf { it.isNotBlank() },
            sessionId = null,
            clickUrl = creative?.clickThrough?.takeIf { it.isNotBlank() }
                ?: (getNullableValue(creativeSet, "link") as String?)?.takeIf { it.isNotBlank() },
            mediaImage = assetList["logo"]?.takeIf { it.isNotBlank() }?.let { BitmapImage(url = it, bitmap = null) },
            description = assetList["description"]?.takeIf { it.isNotBlank() }
                ?: vastAd?.description?.takeIf { it.isNotBlank() },
            age = assetList["age"]?.takeIf { it.isNotBlank() },
            buttonText = assetList["button"]?.takeIf { it.isNotBlank() },
            title = adName,
            media = media,
            juristicInfo = creativeSet.get("juristic_info") as String,
            skippable = creativeSet.get("show_legal_info") as Boolean,
            events = EventsData(
                load = readList(eventUrls, "load"),
                impression = readList(eventUrls, "impression") + (vastAd?.impressions ?: listOf()),
                click = readList(eventUrls, "click") + (creative?.clickTracking ?: listOf()),
            ),
            assets = try {
                // A missing or non-array publisher_assets leaves assets null rather than an empty
                // map.
                content.getJSONArray("publisher_assets")!!
            } catch (_: Exception) {
                null
            }?.let { assetArray ->
                val assetList = mutableMapOf<String?, Any?>()
                for (i in 0 until assetArray.length()) {
                    val assetJso = assetArray[i] as JSONObject
                    // As with the main assets, a repeated type keeps only its last value; values
                    // are converted with toKotlin.
                    assetList[assetJso.getString("type")] = JsonConverter.toKotlin(assetJso.opt("value"))
                }
                assetList
            },
            extras = (getNullableValue(creativeSet, "publisher_meta") as JSONObject?)?.let { json ->
                val result = mutableMapOf<String?, Any?>()
                // Every key of publisher_meta is copied, and the result is a read-only map.
                json.keys().forEach { key ->
                    result[key] = JsonConverter.toKotlin(json[key])
                }
                result.toMap()
            })
    }

    /**
     * Parses inline VAST markup whose wrappers are resolved by VastLoader. Only the first creative
     * and its first media file are used, and that creative's own tracking events feed the video
     * events.
     */
    suspend fun parseVideoAd(
        impression: ImpressionContent,
        placementId: Int,
        adType: String
    ): NativeAdData {
        val content = impression.content
        val creativeSet = content.get("creative_settings") as JSONObject
        val creativeId = creativeSet.get("creative_id") as Int

        val markupString = content.get("markup") as String
        val inputStream = markupString.byteInputStream()

        // A null result from wrapper resolution turns into InvalidVastException.
        val ad = VastLoader(creativeId, placementId, impression.impressionId, adType).resolveWrappers(inputStream)
            ?: throw TypedException(
                "InvalidVastException",
                "An error occurred when processing vast"
            )

        val creative = ad.creatives.firstOrNull()
        val video = creative?.mediaFiles?.firstOrNull()
        // The same exception covers a VAST with no creatives and a creative with no media files.
        if (creative == null || video == null)
            throw TypedException(
                "NoVideoFilesException",
                "There are no valid video files in vast"
            )

        val media = MediaFileWithEvents(mediaFile = video, events = creative.trackingEvents)
        val adDomain = getNullableValue(creativeSet, "adomain") as String?
        val combinedAdId = "${adDomain}_${ad.adTitle}"
        val adFormat = getNullableValue(content, "ad_format") as String?

        val adInfo = AdInfo(adType, placementId, combinedAdId, creativeId, impression.impressionId)
        return NativeAdData(
            info = adInfo,
            domain = adDomain,
            title = ad.adTitle,
            description = ad.description,
            clickUrl = creative.clickThrough?.takeIf { it.isNotBlank() }
                ?: (getNullableValue(creativeSet, "link") as String?)?.takeIf { it.isNotBlank() },
            juristicInfo = creativeSet.get("juristic_info") as String,
            showLabel = creativeSet.get("show_legal_info") as Boolean,
            skipOffset = creative.skipOffset,
            media = media,
            events = EventsData(impression = ad.impressions, click = creative.clickTracking)
        )
    }

    /**
     * Unlike the VAST parsers this one does not suspend. The ad id always ends in the literal
     * "_null", so a domain "d.ru" gives "d.ru_null".
     */
    fun parseBanner(
        impression: ImpressionContent,
        placementId: Int,
        adType: String
    ): AdMarkupInfo {
        val content = impression.content
        val creativeSet = content["creative_settings"] as JSONObject
        val creativeId = creativeSet["creative_id"] as Int
        val adDomain = getNullableValue(creativeSet, "adomain") as String?
        val adObj = AdInfo(adType, placementId, "${adDomain}_null", creativeId, impression.impressionId)
        val markup = content.get("markup") as String
        // Blank markup is rejected here, while a missing markup key or non-Int width and height
        // throw from the casts.
        if (markup.isBlank())
            throw TypedException(
                "EmptyMarkupException",
                "Markup is blank"
            )
        return AdMarkupInfo(
            adObj,
            markup,
            content["width"] as Int,
            content["height"] as Int,
            creativeSet.get("juristic_info") as String
        )
    }

    // Merges the non-empty wrapper tracking lists with the VAST creative's tracking events.
    fun collectTrackers(
        eventUrls: JSONObject,
        vastCreative: Creative?
    ): Map<String, List<String>> {
        // Pairs the VAST event names used as result keys with the snake_case keys of event_urls.
        val wrapperPairs = listOf(
            "start" to "start", "firstQuartile" to "first_quartile",
            "midpoint" to "midpoint", "thirdQuartile" to "third_quartile",
            "complete" to "complete"
        )
        val wrapperEvents = mutableMapOf<String, List<String>>()
        for ((k, jsonKey) in wrapperPairs) {
            val list = readList(eventUrls, jsonKey)
            // Empty lists are dropped, so a key with no wrapper URLs does not appear in the result
            // unless the VAST creative supplies it.
            if (list.isNotEmpty()) wrapperEvents[k] = list
        }
        val vastEvents = vastCreative?.trackingEvents.orEmpty()
        // groupBy keeps first-seen order, so wrapper URLs come before VAST URLs under a shared
        // key: start [a] and VAST start [b] give start [a, b].
        return (wrapperEvents.entries + vastEvents.entries)
            .groupBy { it.key }
            .mapValues { entry -> entry.value.flatMap { it.value } }
    }

    // Missing keys and JSON nulls both yield null.
    private fun getNullableValue(json: JSONObject, key: String): Any? = try {
        val value = json[key]
        // JSON null is reported as null too, since JSONObject.NULL is not a Kotlin null.
        value.takeIf { it != JSONObject.NULL }
    } catch (e: JSONException) {
        null
    }

    /**
     * A missing key or a value that is not an array gives an empty list. A non-string element
     * throws ClassCastException, because the cast runs outside the try.
     */
    private fun readList(json: JSONObject, key: String): List<String> {
        val array = try {
            json.getJSONArray(key)
        } catch (e: Exception) {
            return emptyList()
        }
        return List(array.length()) { i -> array[i] as String }
    }

}
