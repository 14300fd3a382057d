package ru.elsator

/**
 * Контейнер данных рекламного ответа: медиа, события и сопутствующие поля.
 */
internal class AdResponse(
    val info: AdInfo,
    val domain: String?,
    val sessionId: String?,
    val mediaImage: BitmapImage?,
    val media: AdMedia,
    val clickUrl: String?,
    val age: String?,
    val title: String?,
    /**
     * Text of the action button (the "button" asset).
     */
    val buttonText: String?,
    val description: String?,
    val juristicInfo: String,
    val skippable: Boolean,
    val events: EventsData,
    /**
     * The publisher_assets of the creative, by type.
     */
    val assets: Map<String?, Any?>?,
    /**
     * The publisher_meta of the creative.
     */
    val extras: Map<String?, Any?>?
) : AdContent
