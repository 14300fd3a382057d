package ru.elsator

/**
 * Группа медиа-файла с map [MediaFile.Event→EventEntry].
 */
internal class MediaFileWithEvents(
    val mediaFile: MediaFile,
    val events: Map<String, List<String>>,
    val duration: Int? = null
) : AdMedia
