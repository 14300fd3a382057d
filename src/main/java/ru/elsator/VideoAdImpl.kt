/*
 * Exposes a native ad's video data as a VideoAd, passing its info and events to EventAd, while
 * duration, skip offset and size stay mutable.
 */
package ru.elsator

import ru.elsator.ads.instream.VideoAd

internal class VideoAdImpl(
    val video: NativeAdData,
    override var duration: Float,
    override var skipOffset: Float,
    override val domain: String?,
    override val title: String?,
    override val description: String?,
    override var width: Int,
    override var height: Int
) : EventAd(video.info, video.events), VideoAd
