package ru.elsator

/**
 * Метаданные запроса. Передаётся в [EventAd] и пересылается в [AdEventTracker].
 */
internal class AdInfo(
    adType: String,
    orientationHint: Int,
    extra: String,
    val placementId: Int,
    val impressionId: String
) : AdRequestData("elsator_$placementId", adType, orientationHint, extra)
