package ru.elsator

/**
 * Группа медиа-файла с map [событие → URL трекинга].
 */
internal class MediaFileWithEvents(
    val mediaFile: MediaFile,
    val events: Map<String, List<String>>,
    val duration: Int? = null
) : AdMedia
