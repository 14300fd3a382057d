package ru.elsator

/**
 * Контейнер данных рекламного ответа: медиа, события и сопутствующие поля.
 */
internal class AdResponse(
    override val info: AdInfo,
    val adId: String?,
    val sessionId: String?,
    val mediaImage: ImageMedia?,
    override val media: Media,
    val clickUrl: String?,
    val trackingUrl: String?,
    val title: String?,
    adFormat: String,
    val description: String?,
    val juristicInfo: String,
    val isSkippable: Boolean,
    override val events: EventsData,
    val bannerSettings: Map<String, String>?,
    override val extra: Map<String, String>?
) : AdPayload
