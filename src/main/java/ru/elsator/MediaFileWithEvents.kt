package ru.elsator

/**
 * Группа медиа-файла с map [MediaFile.Event→EventEntry].
 */
class MediaFileWithEvents(
    val mediaFile: MediaFile,
    val events: Map<MediaFile.Event, EventEntry>
) : Media
