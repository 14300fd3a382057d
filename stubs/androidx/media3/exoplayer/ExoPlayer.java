/*
 * Stand-in for androidx.media3.exoplayer.ExoPlayer, written for this project, doing only what the
 * SDK calls: ExoPlayer.Builder(Context).setLoadControl(LoadControl).build() and
 * setMediaSource(MediaSource); the other members it calls are declared on Player. The player
 * built decodes nothing; ExoPlayerImpl describes how it moves through its states.
 */
package androidx.media3.exoplayer;

import android.content.Context;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.source.MediaSource;

public interface ExoPlayer extends Player {

    /** Sets the single item to play, replacing any other, from its start. */
    void setMediaSource(MediaSource mediaSource);

    final class Builder {
        final Context context;
        LoadControl loadControl;
        private boolean buildCalled;

        public Builder(Context context) {
            if (context == null) {
                throw new NullPointerException("context");
            }
            this.context = context;
        }

        public Builder setLoadControl(LoadControl loadControl) {
            checkNotBuilt();
            this.loadControl = loadControl;
            return this;
        }

        /** Like media3, a Builder builds one player only. */
        public ExoPlayer build() {
            checkNotBuilt();
            buildCalled = true;
            return new ExoPlayerImpl(this);
        }

        private void checkNotBuilt() {
            if (buildCalled) {
                throw new IllegalStateException("ExoPlayer.Builder.build() was already called");
            }
        }
    }
}
