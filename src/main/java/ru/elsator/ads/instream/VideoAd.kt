/*
 * Read-only description of one video within an InstreamAd, passed to the per-video playback
 * callbacks.
 */
package ru.elsator.ads.instream

import androidx.annotation.Keep

@Keep
interface VideoAd {

    val duration: Float

    /**
     * A Float like duration, so the two can be compared directly.
     */
    val skipOffset: Float

    /**
     * Can be null.
     */
    val title: String?

    /**
     * Can be null.
     */
    val description: String?

    /**
     * Can be null.
     */
    val domain: String?

    val width: Int

    val height: Int

}
