/*
 * Holds one parsed native ad: its texts, image link, legal info, label flag, video media and
 * tracking events.
 */
package ru.elsator

internal class NativeAdData(
    val info: AdInfo,
    val bannerId: String?,
    val description: String?,
    val imageUrl: String?,
    val ctaText: String?,
    val juristicInfo: String,
    val showLabel: Boolean,
    val advertiser: String?,
    val media: MediaFileWithEvents,
    val events: EventsData
) : AdContent
