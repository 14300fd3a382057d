/*
 * Wraps an ExoPlayer for ad video playback. attachPlayerView creates the player lazily and binds
 * it to the view's surface. load then plays a URL through a disk cache and records the URL for
 * later eviction. Volume, pause and resume changes go through dispatchEvent, which reports to
 * Analytics and the PlaybackListener. attachPlayerView must come before load: with no player, load
 * still records info and the URL but prepares nothing. release tears everything down, so a later
 * attach builds a new player.
 */
package ru.elsator

import android.content.Context
import android.view.View
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.FileDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSink
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import java.util.Timer

internal class VideoPlayerController(val listener: PlaybackListener) {
    val context: Context =
        SdkInitializer.requireComponents().getProperty(Context::class)

    /**
     * Kept so a player built later starts at this volume.
     */
    var volume: Float = 0f
        set(value) {
            // Stored even without a player so attachPlayerView can apply it.
            field = value
            player?.apply {
                // Compares the player's old volume with the new value before assigning it, so only
                // crossings of zero are reported. For example, 0.5 to 0 sends MUTE, 0 to 0.3 sends
                // UNMUTE, and 0.5 to 0.2 sends nothing.
                if (this.volume > 0f && value == 0f) {
                    dispatchEvent(VideoTrackingEvent.MUTE)
                } else if (this.volume == 0f && value > 0f) {
                    dispatchEvent(VideoTrackingEvent.UNMUTE)
                }

                this.volume = value
            }
        }

    /**
     * True after load starts from a saved position, until release. It lets pause and resume events
     * fire before playback has begun.
     */
    var seekPending: Boolean = false

    var wasPlaying: Boolean = false

    /**
     * Copied into the player only when it is created, so later changes do not reach an existing
     * player.
     */
    var repeatMode: Int = Player.REPEAT_MODE_OFF

    var timeLeftCallback: ((Long) -> Unit)? = null
    var suppressedEvents: List<VideoTrackingEvent>? = null
    var info: AdRequestData? = null
    var cachedUrls: Array<String> = emptyArray()
    var trackingSchedule: MutableList<Pair<VideoTrackingEvent, Long>>? = null
    var playerView: VideoPlayerView? = null
    var player: ExoPlayer? = null
    var adSource: AdTimer? = null

    var timer: Timer? = null
    
    // Reports the event to analytics and the listener unless it is suppressed
    fun dispatchEvent(event: VideoTrackingEvent) {
        // A suppressed event reaches neither analytics nor the listener.
        if (suppressedEvents?.contains(event) == true) {
            return
        }
        // Analytics is sent only after load has set info. The listener is notified either way.
        info?.let {
            Analytics.sendEvent(
                AdVideoInAppEvent(
                    event.action,
                    it.adType,
                    it.id,
                    it.position
                )
            )
        }
        listener.onStateChanged(event)
    }

    /**
     * Returns 0 when there is no player or the current media item cannot be queried.
     */
    fun getPosition(): Long =
        player?.let { p ->
            if (p.isCommandAvailable(Player.COMMAND_GET_CURRENT_MEDIA_ITEM)) p.currentPosition else 0L
        } ?: 0L

    fun getDuration(): Long =
        player?.let { p ->
            if (p.isCommandAvailable(Player.COMMAND_GET_CURRENT_MEDIA_ITEM)) p.duration else 0L
        } ?: 0L



    fun attachPlayerView(playerView: VideoPlayerView) {
        this.playerView = playerView
        if (player == null) {
            // Minimum and maximum buffer are both 30 s above API 30 and 15 s otherwise. Playback
            // starts after 2.5 s is buffered, or 5 s after a rebuffer.
            val buffering = if (android.os.Build.VERSION.SDK_INT > 30) 30000 else 15000
            player = ExoPlayer.Builder(context)
                .setLoadControl(
                    DefaultLoadControl.Builder()
                        .setBufferDurationsMs(buffering, buffering, 2500, 5000)
                        .build()
                )
                .build()
                .apply {
                    repeatMode = this@VideoPlayerController.repeatMode
                    volume = this@VideoPlayerController.volume
                    addListener(PlayerListener(this@VideoPlayerController, this))
                    
                }
        }

        // Rebinding on every attach lets a new view take over the existing player.
        player?.setVideoSurfaceView(playerView.findViewById(R.id.buzzAdsSurfaceView))
        // Sets the buffering indicator from the player's state at attach time.
        val buffering = player?.playbackState == Player.STATE_BUFFERING
        playerView.findViewById<View>(R.id.buzzAdsBufferingView).visibility =
            if (buffering) View.VISIBLE else View.GONE
    }

    fun load(info: AdRequestData, url: String, startPositionMs: Long?) {
        // Once media is set, repeat calls are ignored, keeping the first URL and info.
        if (player?.currentMediaItem != null) {
            return
        }
        this.info = info

        val mediaItem = MediaItem.fromUri(url)
        val cache = SdkInitializer.requireComponents().getProperty(Cache::class)
        val cacheWriter = CacheDataSink.Factory().setCache(cache)
        val defaultFactory = DefaultDataSource.Factory(context, DefaultHttpDataSource.Factory())
        val fileSourceFactory = FileDataSource.Factory()
        // Reads from the cache go through files, and misses are fetched upstream and written into
        // the cache through the sink.
        val cacheFactory = CacheDataSource.Factory()
            .setCache(cache)
            .setCacheWriteDataSinkFactory(cacheWriter)
            .setCacheReadDataSourceFactory(fileSourceFactory)
            .setUpstreamDataSourceFactory(defaultFactory)
        // Recorded so that release(true) can evict this resource from the cache.
        cachedUrls += url
        val source = DefaultMediaSourceFactory(cacheFactory).createMediaSource(mediaItem)
        playerView?.findViewById<View>(R.id.buzzAdsOverlayView)?.visibility = View.VISIBLE
        player?.setMediaSource(source)
        // With no start position, trackingSchedule is cleared. Otherwise the seek is queued before prepare,
        // and seekPending lets pause and resume be reported.
        if (startPositionMs == null) {
            trackingSchedule = null
        } else {
            player?.seekTo(startPositionMs)
            seekPending = true
        }
        player?.prepare()
    }

    fun pause() {
        // playWhenReady false means already paused, so no duplicate PAUSE is sent.
        if (player?.playWhenReady == false) {
            return
        }
        // PAUSE is reported only once playback has happened or a resumed seek is pending. RESUME
        // below follows the same rule.
        if (wasPlaying || seekPending) {
            dispatchEvent(VideoTrackingEvent.PAUSE)
        }
        player?.pause()
    }

    fun play() {
        if (player?.playWhenReady == true) {
            return
        }
        if (wasPlaying || seekPending) {
            dispatchEvent(VideoTrackingEvent.RESUME)
        }
        player?.play()
    }

    fun release(clearCache: Boolean) {
        player?.pause()
        player?.clearMediaItems()
        player?.release()
        player = null
        playerView = null
        seekPending = false
        // Evicts every URL loaded since the last release. The list is cleared either way.
        if (clearCache) {
            val cache = SdkInitializer.requireComponents().getProperty(Cache::class)
            cachedUrls.forEach(cache::removeResource)
        }
        cachedUrls = emptyArray()
        adSource?.release()
        adSource = null
        timer?.cancel()
        timer = null
    }
}
