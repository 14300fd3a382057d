/*
 * Video playback events: key is the VAST Tracking event name, action the analytics event name.
 */
package ru.elsator

enum class VideoTrackingEvent(val key: String, val action: String = key) {
    START("start"),
    FIRST_QUARTILE("firstQuartile"),
    MIDPOINT("midpoint"),
    THIRD_QUARTILE("thirdQuartile"),
    COMPLETE("complete"),
    MUTE("mute"),
    UNMUTE("unmute"),
    PAUSE("pause"),
    RESUME("resume"),
    ACTION_READY("ready"),
    ACTION_BUFFERING_FINISHED("bufferingFinished"),
}
