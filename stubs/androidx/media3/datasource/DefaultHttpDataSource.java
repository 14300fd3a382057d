/*
 * Stand-in for androidx.media3.datasource.DefaultHttpDataSource, written for this project, doing
 * only what the SDK calls: DefaultHttpDataSource.Factory(). The http fetching itself is done by
 * androidx.media3.datasource.cache.CacheWriter.
 */
package androidx.media3.datasource;

public final class DefaultHttpDataSource {

    private DefaultHttpDataSource() {}

    public static final class Factory implements DataSource.Factory {}
}
