/*
 * Main-thread callbacks for the playback of an InstreamAd. onStarted, onComplete and onFailed
 * cover the whole ad, while the onVideoAd methods report events for each VideoAd within it.
 */
package ru.elsator.ads.instream

import androidx.annotation.Keep
import androidx.annotation.MainThread
import ru.elsator.ads.error.AdException

@Keep
@MainThread
interface InstreamAdPlaybackListener {

    fun onComplete()

    fun onFailed(adException: AdException)

    /**
     * Playback has started.
     */
    fun onStarted()

    fun onVideoAdTimeLeftChange(video: VideoAd, timeLeft: Float)

    fun onVideoAdStarted(video: VideoAd)

    fun onVideoAdPaused(video: VideoAd)

    fun onVideoAdResumed(video: VideoAd)

    fun onVideoAdCompleted(video: VideoAd)

    /**
     * Called when the user clicks on an ad.
     */
    fun onVideoAdClicked(video: VideoAd)

    fun onVideoAdImpression(video: VideoAd)

    /**
     * Errors for a single video arrive as a String, unlike failures of the whole ad, which arrive
     * as an AdException.
     */
    fun onVideoAdError(video: VideoAd, error: String)

}
