/*
 * Reacts to player callbacks for the instream ad currently held by InstreamAdImpl.
 * onPlaybackStarted works out the duration and skip offset, stores them with the reported size on
 * the current ad, notifies the playback listener, and reports the impression at once or defers it.
 * State changes become tracking calls, and errors become an error state and a listener callback on
 * the same ad.
 */
package ru.elsator

import androidx.media3.common.PlaybackException
import kotlin.math.pow

/**
 * Прослушка событий плеера
 *
 */

internal class InstreamPlayerListener(
    val instreamAd: InstreamAdImpl,
) : PlaybackListener {
    /**
     * playNext runs even when there is no current ad or no listener.
     */
    override fun onPlaybackCompleted() {
        // Сообщаем о завершении текущего ролика и переходим к следующему
        val current = instreamAd.currentAd
        val listener = instreamAd.playbackListener

        if (current != null && listener != null) {
            listener.onVideoAdCompleted(current)
        }
        instreamAd.playNext()
    }

    override fun onPlaybackRepeated() {
    }

    override fun onPlaybackStarted(width: Int, height: Int) {
        val exoplayer = instreamAd.player ?: return

        // The player reports duration in milliseconds; from here on it is kept in seconds.
        val duration = exoplayer.getDuration() / 1000f

        // Смещение пропуска: процент от длительности либо время в формате ЧЧ:ММ:СС
        // (the <Linear> skipoffset text, which NativeAdData carries as skipOffset)
        val skipOffsetText = instreamAd.currentAd?.video?.skipOffset
        // A percentage is taken of the duration, so "25%" on a 40-second clip gives 10 seconds; an
        // unparsable number gives null and hence the 30-second default.
        val skipOffset: Float? = if (skipOffsetText != null && skipOffsetText.contains("%")) {
            skipOffsetText.replace("%", "").toIntOrNull()?.let { duration * it / 100 }
        } else {
            var seconds = 0f
            // Colon-separated parts are weighted 3600, 60 and 1 by position, so "00:01:05" gives
            // 65 seconds; a total of zero counts as no offset.
            skipOffsetText?.split(":")?.forEachIndexed { index, part ->
                part.toFloatOrNull()?.let { seconds += it * 60f.pow(2 - index) }
            }
            if (seconds != 0f) seconds else null
        }

        val skip = skipOffset ?: 30f

        // The skip point never goes past the end of the clip: the 30-second default on a 20-second
        // clip becomes 20.
        val minSkip = if (skip > duration) duration else skip

        // The ad is read only at this point, so with no current ad the offset is computed but
        // nothing is stored or reported.
        val currentAd = instreamAd.currentAd ?: return

        currentAd.duration = duration
        currentAd.skipOffset = minSkip
        currentAd.width = width
        currentAd.height = height

        instreamAd.playbackListener?.onVideoAdStarted(currentAd)

        if (currentAd.video.events.impression != null) {
            // Without a label, the impression is reported and tracked at once. With a label, it is
            // deferred through doOnReady on playerParent, and the handle kept in resources stops
            // later calls from registering it again while it is set.
            if (!currentAd.video.showLabel) {
                instreamAd.playbackListener?.onVideoAdImpression(currentAd)
                currentAd.tracker.dispatchEvent(currentAd.events, AdEventType.IMPRESSION, currentAd.info)
            } else if (instreamAd.resources == null) {
                instreamAd.resources = instreamAd.getPlayerParent()?.doOnReady(ImpressionTrackingAction(instreamAd, currentAd))
            }
        }
    }

    override fun onStateChanged(event: VideoTrackingEvent) {
        val current = instreamAd.currentAd?.video?.media?.events

        // Tracks the ids registered under this event's key; with no ad or no entry the list is
        // empty.
        val eventIds: List<String> = current?.get(event.key) ?: emptyList()

        instreamAd.currentAd?.loadEvents(eventIds)
    }

    override fun onPlayerError(error: PlaybackException) {
        val errorText = "Playback exception: ${error.message}"
        val currentAd = instreamAd.currentAd ?: return

        // The error state is set only for ads that have an events list, but the listener hears of
        // every error while an ad is current.
        if (currentAd.video.events.impression != null) {
            val playbackError = ErrorType.PLAYER_ERROR
            playbackError.message = errorText
            currentAd.errorCategory = playbackError
        }
        instreamAd.playbackListener?.onVideoAdError(currentAd, errorText)
    }
}
