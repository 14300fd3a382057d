/*
 * Stand-in for androidx.media3.common.VideoSize, written for this project, doing only what the SDK
 * calls: the width and height fields. UNKNOWN (0x0) is what a player reports before it knows a
 * size.
 */
package androidx.media3.common;

public final class VideoSize {

    public static final VideoSize UNKNOWN = new VideoSize(0, 0);

    public final int width;
    public final int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
