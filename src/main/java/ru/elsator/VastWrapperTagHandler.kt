/*
 * Handles one child tag of a VAST ad each time it is called, choosing the branch by the parser's
 * current tag name.
 */
package ru.elsator

import org.xmlpull.v1.XmlPullParser

/**
 * Обрабатывать теги ответа VAST
 */
internal class VastWrapperTagHandler(
    private val parser: XmlPullParser,
    private val response: VastAd,
    private val helper: XmlAdParser
) : (String) -> Unit {
    override fun invoke(it: String) {
        // The String argument is ignored; the parser's current tag decides the branch.
        when (parser.name) {
            "VASTAdTagURI" -> helper.readText(parser)?.let {
                response.adTagUri = it
            }
            "Impression" -> response.impressions += listOfNotNull(helper.readText(parser))
            "Error" -> response.errors += listOfNotNull(helper.readText(parser))

            "Creatives" -> {
                val creatives = arrayListOf<Creative>()
                // LinearTagHandler adds the parsed creatives to the list passed in.
                helper.forEachStartTag(parser, LinearTagHandler(parser, helper, creatives))

                //collapse all creatives into one
                if (creatives.isNotEmpty()) {
                    val resultCreative = mutableMapOf<String, MutableList<String>>()
                    creatives.map { it.trackingEvents }.forEach { creative ->
                        creative.forEach {
                            resultCreative.getOrPut(it.key) { mutableListOf() }.addAll(it.value)
                        }
                    }
                    val resultMediaFiles = mutableListOf<MediaFile>()
                    // Media files from all creatives are appended in the order the creatives were
                    // parsed.
                    creatives.map { it.mediaFiles }.forEach { mediaFiles ->
                        resultMediaFiles.addAll(mediaFiles)
                    }
                    response.creatives =
                        listOf(Creative(trackingEvents = resultCreative, mediaFiles = resultMediaFiles))
                }
            }
            else -> {
                // Unknown tags are skipped whole, so the parser does not stop inside their
                // children.
                helper.skipElement(parser)
            }
        }
    }
}
