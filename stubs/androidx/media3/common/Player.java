/*
 * Stand-in for androidx.media3.common.Player, written for this project, doing only what the SDK
 * calls: the constants it reads (with media3's numeric values), Player.Listener with an empty
 * default for each callback the SDK overrides, and the player members it calls on an ExoPlayer.
 * The behaviour is described in androidx.media3.exoplayer.ExoPlayerImpl.
 */
package androidx.media3.common;

import android.view.SurfaceView;

public interface Player {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;

    int COMMAND_GET_CURRENT_MEDIA_ITEM = 16;

    /** The item started again from its start because of the repeat mode. */
    int MEDIA_ITEM_TRANSITION_REASON_REPEAT = 0;

    /** Receives the player's events; every method does nothing unless overridden. */
    interface Listener {
        default void onPlaybackStateChanged(int playbackState) {}

        default void onIsPlayingChanged(boolean isPlaying) {}

        default void onPlayerError(PlaybackException error) {}

        default void onVideoSizeChanged(VideoSize videoSize) {}

        default void onMediaItemTransition(MediaItem mediaItem, int reason) {}

        default void onRenderedFirstFrame() {}
    }

    void addListener(Listener listener);

    int getPlaybackState();

    boolean getPlayWhenReady();

    void prepare();

    void play();

    void pause();

    void seekTo(long positionMs);

    long getCurrentPosition();

    long getDuration();

    MediaItem getCurrentMediaItem();

    void clearMediaItems();

    void release();

    float getVolume();

    void setVolume(float volume);

    int getRepeatMode();

    void setRepeatMode(int repeatMode);

    boolean isCommandAvailable(int command);

    VideoSize getVideoSize();

    void setVideoSurfaceView(SurfaceView surfaceView);
}
