/*
 * Stand-in for androidx.media3.common.MediaItem, written for this project, doing only what the
 * SDK calls: MediaItem.fromUri(String). The stand-in player reads no media, so the uri is not
 * kept; the item only marks that the player has something to play.
 */
package androidx.media3.common;

public final class MediaItem {

    private MediaItem() {}

    public static MediaItem fromUri(String uri) {
        return new MediaItem();
    }
}
