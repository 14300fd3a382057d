/*
 * Sets the instream ad's volume, first creating its player controller if none exists. The new
 * controller reports time left to the ad and suppresses mute and unmute events.
 */
package ru.elsator

internal class SetVolumeAction(private val owner: InstreamAdImpl, private val volume: Float) : () -> Unit {
    override fun invoke() {
        if (owner.player == null) {
            owner.player = VideoPlayerController(InstreamPlayerListener(owner)).apply {
                timeLeftCallback = AdTimeLeftCallback(owner)
                suppressedEvents = listOf(VideoTrackingEvent.MUTE, VideoTrackingEvent.UNMUTE)
            }
        }

        // Both ends are allowed: 0f and 1f are applied, while 1.5f is only logged.
        if (!(volume < 0f || volume > 1f)) owner.player?.volume = volume else Logger.logInfo("Volume should be between 0f and 1f")
    }
}
