/*
 * Contract for a loaded instream ad, delivered through InstreamAdLoadListener.onAdLoaded. The host
 * attaches the player to a container and may register a playback listener and a customization. It
 * then drives playback with start, skip and stop, and reports clicks on its own click area through
 * handleClick.
 */
package ru.elsator.ads.instream

import android.view.ViewGroup
import androidx.annotation.Keep

@Keep
interface InstreamAd {

    /**
     * Returns the count of videos to be played.
     */
    val videoCount: Int

    fun setInstreamAdPlaybackListener(listener: InstreamAdPlaybackListener?)

    /**
     * Attach player to passed container.
     */
    fun attachPlayerView(container: ViewGroup)

    fun start()

    fun skip()

    fun stop()

    /**
     * Notify that click area was clicked.
     */
    fun handleClick()

    fun setVolume(volume: Float)

    /**
     * Provide [block] block to customize player view.
     */
    fun customize(block: (CustomPlayer) -> Unit)

}
