/*
 * Forwards the player's remaining time to the playback listener for the current ad, converting
 * milliseconds to seconds.
 */
package ru.elsator

internal class AdTimeLeftCallback(
    private val owner: InstreamAdImpl,
) : (Long) -> Unit {

    @Suppress("OVERRIDE_BY_INLINE")
    override inline fun invoke(millis: Long) {
        // Nothing is reported when there is no current ad. For example, 2500 ms is passed on as
        // 2.5.
        owner.currentAd?.let { ad ->
            owner.playbackListener?.onVideoAdTimeLeftChange(
                ad,
                millis / 1000f,
            )
        }
    }
}
