/*
 * Describes one media file: URL, optional delivery and type, and mutable width and height.
 */
package ru.elsator

internal data class MediaFile (
    val url: String,
    val delivery: String?,
    val type: String?,
    var width: Int,
    var height: Int,
)
