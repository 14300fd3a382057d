/*
 * Callback for buffering progress, playback start and end, player errors and state changes. The
 * names do not match the jobs: PlayerListener calls onPlayStarted when a clip that does not loop
 * has ended, and onPlayEnded when a looping clip starts over.
 */
package ru.elsator;

import androidx.media3.common.PlaybackException;

public interface PlaybackListener {
    void onBufferProgress(int current, int total);
    void onPlayEnded();
    void onPlayStarted();
    void onPlayerError(PlaybackException playbackException);
    void onStateChanged(VideoTrackingEvent adDefaults);
}
