/*
 * Stand-in for androidx.media3.exoplayer.source.MediaSource, written for this project, doing only
 * what the SDK calls: the type ExoPlayer.setMediaSource takes. It holds the media item the player
 * then reports as current.
 */
package androidx.media3.exoplayer.source;

import androidx.media3.common.MediaItem;

public interface MediaSource {
    MediaItem getMediaItem();
}
