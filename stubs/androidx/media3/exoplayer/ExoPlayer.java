/*
 * Stand-in for androidx.media3.exoplayer.ExoPlayer, written for this project, doing only what the
 * SDK calls: ExoPlayer.Builder(Context).setLoadControl(LoadControl).build() and
 * setMediaSource(MediaSource); the other members it calls are declared on Player. The player
 * built decodes nothing and buffers nothing, so the context and load control are not used;
 * ExoPlayerImpl describes how it moves through its states.
 */
package androidx.media3.exoplayer;

import android.content.Context;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.source.MediaSource;

public interface ExoPlayer extends Player {

    /** Sets the single item to play, replacing any other, from its start. */
    void setMediaSource(MediaSource mediaSource);

    final class Builder {
        public Builder(Context context) {}

        public Builder setLoadControl(LoadControl loadControl) {
            return this;
        }

        public ExoPlayer build() {
            return new ExoPlayerImpl();
        }
    }
}
