/*
 * One VAST <Linear> creative: its skip offset, tracking URLs by event, media files and click URLs.
 */
package ru.elsator

internal class Creative(
    val skipOffset: String? = null,
    var trackingEvents: Map<String, List<String>> = emptyMap(),
    var mediaFiles: List<MediaFile> = emptyList(),
) {
    var clickThrough: String? = null
    var clickTracking: List<String> = emptyList()
}
