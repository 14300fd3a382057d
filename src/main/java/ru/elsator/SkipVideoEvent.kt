package ru.elsator

/**
 * Builds the skip-video analytics event with a fixed action, category and label. Every argument is
 * stored as a string, so buttonLocation true becomes "true".
 */
internal class SkipVideoEvent(
    id: String,
    buttonLocation: Boolean,
    customDimension: Int,
) : AnalyticsEvent(
    name = "ad-propustit_video-in_app",
    parameters = mapOf(
        "EventCategory" to "ad",
        "EventAction" to "propustit_video",
        "EventLabel" to "in_app",
        "ButtonLocation" to buttonLocation.toString(),
        "BannerId" to id,
        "CD1" to customDimension.toString()
    ),
    0
)
