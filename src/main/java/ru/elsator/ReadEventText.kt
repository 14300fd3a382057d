package ru.elsator

import java.io.File

/**
 * Gives a String back as it is, reads a File's text, and returns null otherwise.
 */
internal suspend fun EventFileCache.readEventText(url: Any?): String? = when (url) {
    is String -> url
    is File -> readText(url)
    else -> null
}
