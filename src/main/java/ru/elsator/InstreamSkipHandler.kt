/*
 * Handles a skip on the current instream ad. It warns the listener if the skip offset has not been
 * reached, records a skip event, and then pauses and clears the player.
 */
package ru.elsator

internal class InstreamSkipHandler(private val instreamAd: InstreamAdImpl) : (() -> Unit) {
    override operator fun invoke() {
        val ad = instreamAd.currentAd ?: return
        val skipTime = ad.skipOffset
        // Position is divided by 1000 before being compared with skipOffset, so a position of 4500
        // becomes 4.5.
        val currentTime = (instreamAd.player?.getPosition() ?: 0L) / 1000f
        instreamAd.playbackListener?.takeIf { skipTime > currentTime }?.onVideoAdError(ad, "Skip error. You should close this ad after: $skipTime, now: ${currentTime}")
        // The skip is recorded and the player stopped even when the skip is too early; at exactly
        // the offset, the event's flag is false.
        Analytics.sendEvent(
            SkipVideoEvent(ad.info.id, skipTime < currentTime, instreamAd.firstAdDuration)
        )
        instreamAd.player?.let { controller ->
            controller.player?.pause()
            controller.player?.clearMediaItems()
        }
    }
}
