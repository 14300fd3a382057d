/*
 * Holds one parsed native ad: its texts, image link, legal info, label flag, video media and
 * tracking events.
 */
package ru.elsator

internal class NativeAdData(
    val info: AdInfo,
    val domain: String?,
    val title: String?,
    val description: String?,
    val clickUrl: String?,
    val juristicInfo: String,
    val showLabel: Boolean,
    val skipOffset: String?,
    val media: MediaFileWithEvents,
    val events: EventsData
) : AdContent
