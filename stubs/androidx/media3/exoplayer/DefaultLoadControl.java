/*
 * Stand-in for androidx.media3.exoplayer.DefaultLoadControl, written for this project, doing only
 * what the SDK calls: DefaultLoadControl.Builder().setBufferDurationsMs(4 ints).build(). The
 * stand-in player buffers nothing, so the durations are not kept.
 */
package androidx.media3.exoplayer;

public final class DefaultLoadControl implements LoadControl {

    public static final class Builder {
        public Builder setBufferDurationsMs(
                int minBufferMs,
                int maxBufferMs,
                int bufferForPlaybackMs,
                int bufferForPlaybackAfterRebufferMs) {
            return this;
        }

        public DefaultLoadControl build() {
            return new DefaultLoadControl();
        }
    }
}
