/*
 * Handles one child tag of a VAST ad while parsing. Wrapper builds a VastAd and InLine builds an
 * InlineAd, both starting empty. Each is filled by a nested per-tag handler run through
 * forEachStartTag and then stored in the shared Ref. Any other tag goes to skipElement.
 */
package ru.elsator

import kotlin.jvm.internal.Ref
import org.xmlpull.v1.XmlPullParser

internal class VastAdTagHandler(
    private val result: Ref.ObjectRef<VastAdElement?>,
    private val vastParser: XmlAdParser,
    private val xmlParser: XmlPullParser,
) : (String) -> Unit {
    override fun invoke(innerTag: String) {
        when (innerTag) {
            "Wrapper" -> {
                val wrapper = VastAd(
                    adTagUri = null,
                    creatives = emptyList(),
                    errors = emptyList(),
                    impressions = emptyList()
                )
                // The nested handler fills the wrapper in place from each child start tag, reading
                // from the same XmlPullParser.
                vastParser.forEachStartTag(xmlParser, VastWrapperTagHandler(xmlParser, wrapper, vastParser))
                // The Ref is set only after nested parsing ends, so callers see the filled object.
                // A later Wrapper or InLine overwrites it, so the last one wins.
                result.element = wrapper
            }
            "InLine" -> {
                val inline = InlineAd(
                    adTitle = null,
                    description = null,
                    creatives = emptyList(),
                    errors = emptyList(),
                    impressions = emptyList()
                )
                // Same pattern as the Wrapper branch, using VastInlineTagHandler on the inline ad.
                vastParser.forEachStartTag(xmlParser, VastInlineTagHandler(xmlParser, inline, vastParser))
                result.element = inline
            }
            else -> vastParser.skipElement(xmlParser)
        }
    }
}
