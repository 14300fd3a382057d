/*
 * Stand-in for androidx.media3.exoplayer.source.DefaultMediaSourceFactory, written for this
 * project, doing only what the SDK calls: DefaultMediaSourceFactory(DataSource.Factory) and
 * createMediaSource(MediaItem), which returns a MediaSource holding the item. The stand-in player
 * reads nothing, so the data source factory is not used.
 */
package androidx.media3.exoplayer.source;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSource;

public final class DefaultMediaSourceFactory {

    public DefaultMediaSourceFactory(DataSource.Factory dataSourceFactory) {}

    public MediaSource createMediaSource(MediaItem mediaItem) {
        return () -> mediaItem;
    }
}
