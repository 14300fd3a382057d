/*
 * Called for each start tag. For a Linear element it builds a Creative from the skipoffset
 * attribute, lets LinearTagListener walk the nested tags, and then stores the creative.
 */
package ru.elsator

import org.xmlpull.v1.XmlPullParser

internal class LinearTagHandler(
    private val parser: XmlPullParser,
    private val vastParser: XmlAdParser,
    private val linearAds: ArrayList<Creative>
) : (String) -> Unit {

    override fun invoke(tagName: String) {
        if (parser.name == "Linear") {
            val vastCreative =
                Creative(skipOffset = parser.getAttributeValue(null, "skipoffset"))
            val trackingEvents = LinkedHashMap<String, List<String>>()

            vastParser.forEachStartTag(
                parser,
                LinearTagListener(parser, vastParser, vastCreative, trackingEvents)
            )

            // The tracking map is attached only after the nested tags have been walked and the map
            // filled.
            vastCreative.trackingEvents = trackingEvents
            linearAds.add(vastCreative)
        }
    }
}
