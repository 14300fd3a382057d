/*
 * Stand-in for androidx.media3.exoplayer.DefaultLoadControl, written for this project, doing only
 * what the SDK calls: DefaultLoadControl.Builder().setBufferDurationsMs(4 ints).build(). The
 * durations are checked as media3 checks them and kept; the stand-in player buffers nothing.
 */
package androidx.media3.exoplayer;

public final class DefaultLoadControl implements LoadControl {

    private final int minBufferMs;
    private final int maxBufferMs;
    private final int bufferForPlaybackMs;
    private final int bufferForPlaybackAfterRebufferMs;

    private DefaultLoadControl(Builder builder) {
        this.minBufferMs = builder.minBufferMs;
        this.maxBufferMs = builder.maxBufferMs;
        this.bufferForPlaybackMs = builder.bufferForPlaybackMs;
        this.bufferForPlaybackAfterRebufferMs = builder.bufferForPlaybackAfterRebufferMs;
    }

    public static final class Builder {
        // media3's defaults.
        private int minBufferMs = 50_000;
        private int maxBufferMs = 50_000;
        private int bufferForPlaybackMs = 2_500;
        private int bufferForPlaybackAfterRebufferMs = 5_000;

        public Builder() {}

        public Builder setBufferDurationsMs(
                int minBufferMs,
                int maxBufferMs,
                int bufferForPlaybackMs,
                int bufferForPlaybackAfterRebufferMs) {
            check(bufferForPlaybackMs >= 0, "bufferForPlaybackMs cannot be less than 0");
            check(bufferForPlaybackAfterRebufferMs >= 0,
                    "bufferForPlaybackAfterRebufferMs cannot be less than 0");
            check(minBufferMs >= bufferForPlaybackMs,
                    "minBufferMs cannot be less than bufferForPlaybackMs");
            check(minBufferMs >= bufferForPlaybackAfterRebufferMs,
                    "minBufferMs cannot be less than bufferForPlaybackAfterRebufferMs");
            check(maxBufferMs >= minBufferMs, "maxBufferMs cannot be less than minBufferMs");
            this.minBufferMs = minBufferMs;
            this.maxBufferMs = maxBufferMs;
            this.bufferForPlaybackMs = bufferForPlaybackMs;
            this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
            return this;
        }

        public DefaultLoadControl build() {
            return new DefaultLoadControl(this);
        }

        private static void check(boolean condition, String message) {
            if (!condition) {
                throw new IllegalArgumentException(message);
            }
        }
    }
}
