/*
 * Turns child tags of a linear creative into fields of the creative as the parser reaches them.
 * Each call reads the tag under the parser's cursor and copies its text and attributes into the
 * shared Creative or the tracking map. Tags not named in the switch are ignored.
 */
package ru.elsator

import org.xmlpull.v1.XmlPullParser

internal class LinearTagListener(
    private val parser: XmlPullParser,
    private val helper: XmlAdParser,
    private val adData: Creative,
    private val trackingEvents: LinkedHashMap<String, List<String>>
) : (String) -> Unit {
    /**
     * The line argument is never read; only the parser's current position matters.
     */
    override fun invoke(line: String) {
        val tag = parser.name
        when (tag) {
            "ClickThrough" -> {
                adData.clickThrough = helper.readText(parser)
            }

            "MediaFile" -> {
                val delivery = parser.getAttributeValue(null, "delivery")
                val type = parser.getAttributeValue(null, "type")
                // A missing width or height attribute becomes 0.
                val width = parser.getAttributeValue(null, "width")?.toInt() ?: 0
                val height = parser.getAttributeValue(null, "height")?.toInt() ?: 0
                val url = helper.readText(parser) ?: ""
                val mf = MediaFile(url, delivery, type, width, height)
                // The MediaFile is always built, but it is kept only when its text is non-blank,
                // so an empty or whitespace-only URL adds nothing.
                if (url.isNotBlank()) {
                    adData.mediaFiles += mf
                }
            }

            "Tracking" -> {
                val eventType = parser.getAttributeValue(null, "event")
                val url = helper.readText(parser)
                if (!eventType.isNullOrEmpty() && !url.isNullOrEmpty()) {
                    val map = trackingEvents
                    // URLs for one event accumulate in document order; for example, two "start"
                    // tags give a list of both URLs, not just the last one.
                    map[eventType] = map[eventType]?.plus(listOf(url)) ?: listOf(url)
                }
            }

            "ClickTracking" -> {
                val url = helper.readText(parser)
                if (url != null) {
                    adData.clickTracking += url
                }
            }
        }
    }
}
