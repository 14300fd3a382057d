/*
 * Callback for playback start (with the video size), end and repeat, player errors and state
 * changes. PlayerListener calls onPlaybackCompleted when a clip that does not loop
 * has ended, and onPlaybackRepeated when a looping clip starts over.
 */
package ru.elsator;

import androidx.media3.common.PlaybackException;

public interface PlaybackListener {
    void onPlaybackStarted(int width, int height);
    void onPlaybackRepeated();
    void onPlaybackCompleted();
    void onPlayerError(PlaybackException playbackException);
    void onStateChanged(VideoTrackingEvent adDefaults);
}
