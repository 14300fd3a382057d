/*
 * Stand-in for androidx.media3.exoplayer.source.DefaultMediaSourceFactory, written for this
 * project, doing only what the SDK calls: DefaultMediaSourceFactory(DataSource.Factory) and
 * createMediaSource(MediaItem), which returns a MediaSource holding the item.
 */
package androidx.media3.exoplayer.source;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSource;

public final class DefaultMediaSourceFactory {

    private final DataSource.Factory dataSourceFactory;

    public DefaultMediaSourceFactory(DataSource.Factory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    public MediaSource createMediaSource(MediaItem mediaItem) {
        if (mediaItem == null) {
            throw new NullPointerException("mediaItem");
        }
        return () -> mediaItem;
    }
}
