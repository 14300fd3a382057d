/*
 * Stand-in for androidx.media3.common.MediaItem, written for this project, doing only what the
 * SDK calls: MediaItem.fromUri(String). The uri is kept in localConfiguration.uri, where media3
 * keeps it.
 */
package androidx.media3.common;

import android.net.Uri;

public final class MediaItem {

    /** Where the item's media is; media3 calls this the local configuration. */
    public static final class LocalConfiguration {
        public final Uri uri;

        LocalConfiguration(Uri uri) {
            this.uri = uri;
        }
    }

    public final LocalConfiguration localConfiguration;

    private MediaItem(Uri uri) {
        this.localConfiguration = new LocalConfiguration(uri);
    }

    public static MediaItem fromUri(String uri) {
        return new MediaItem(Uri.parse(uri));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MediaItem
                && localConfiguration.uri.equals(((MediaItem) other).localConfiguration.uri);
    }

    @Override
    public int hashCode() {
        return localConfiguration.uri.hashCode();
    }

    @Override
    public String toString() {
        return "MediaItem(" + localConfiguration.uri + ")";
    }
}
