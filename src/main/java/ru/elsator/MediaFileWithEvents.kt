package ru.elsator

/**
 * Медиа-файл видео с map [AdDefaults.key → список URL трекинга].
 */
internal class MediaFileWithEvents(
    val mediaFile: MediaFile,
    val events: Map<String, List<String>>,
    val duration: Int? = null
) : AdObserver
