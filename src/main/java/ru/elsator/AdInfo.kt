package ru.elsator

/**
 * Метаданные запроса. Передаётся в [EventAd] и пересылается в [AdEventTracker].
 */
internal class AdInfo(
    adType: String,
    val placementId: Int,
    extra: String,
    val creativeId: Int,
    val impressionId: String
) : AdRequestData("elsator_$creativeId", adType, placementId, extra)
