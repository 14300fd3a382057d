/*
 * Fills an InlineAd from the parser's current start tag. Text fields are read directly, and Error
 * and Impression URLs are appended. Creatives are parsed by LinearTagHandler, and unknown elements
 * are skipped whole.
 */
package ru.elsator

import org.xmlpull.v1.XmlPullParser

internal class VastInlineTagHandler(
    private val parser: XmlPullParser,
    private val target: InlineAd,
    private val helper: XmlAdParser
) : (String) -> Unit {
    override fun invoke(it: String) {
        val tag = parser.name
        // The string argument is ignored; the tag comes from the parser's position.
        when (tag) {
            "Description" -> target.description = helper.readText(parser)
            "AdTitle" -> target.adTitle = helper.readText(parser)
            "Error" -> target.errors += listOfNotNull(helper.readText(parser))
            "Impression" -> target.impressions += listOfNotNull(helper.readText(parser))
            "Creatives" -> {
                val list = arrayListOf<Creative>()
                helper.forEachStartTag(parser, LinearTagHandler(parser, helper, list))
                // Creatives without media files are dropped, and the result replaces any earlier
                // list.
                target.creatives = list.filter { it.mediaFiles.isNotEmpty() }
            }
            else -> helper.skipElement(parser)
        }
    }
}
