/*
 * Stand-in for androidx.media3.datasource.cache.CacheDataSource, written for this project, doing
 * only what the SDK calls: CacheDataSource.Factory with setCache, setCacheWriteDataSinkFactory,
 * setCacheReadDataSourceFactory, setUpstreamDataSourceFactory, setFlags and createDataSource,
 * and FLAG_IGNORE_CACHE_ON_ERROR (media3's value). A CacheDataSource only tells CacheWriter which
 * cache to fill; it reads nothing itself, so only the cache is kept.
 */
package androidx.media3.datasource.cache;

import androidx.media3.datasource.DataSource;

public final class CacheDataSource implements DataSource {

    /** media3's value: after a cache error, read from upstream instead of failing. */
    public static final int FLAG_IGNORE_CACHE_ON_ERROR = 1 << 1;

    final Cache cache;

    private CacheDataSource(Cache cache) {
        this.cache = cache;
    }

    public static final class Factory implements DataSource.Factory {
        private Cache cache;

        public Factory setCache(Cache cache) {
            this.cache = cache;
            return this;
        }

        public Factory setCacheWriteDataSinkFactory(CacheDataSink.Factory cacheWriteDataSinkFactory) {
            return this;
        }

        public Factory setCacheReadDataSourceFactory(DataSource.Factory cacheReadDataSourceFactory) {
            return this;
        }

        public Factory setUpstreamDataSourceFactory(DataSource.Factory upstreamDataSourceFactory) {
            return this;
        }

        public Factory setFlags(int flags) {
            return this;
        }

        public CacheDataSource createDataSource() {
            return new CacheDataSource(cache);
        }
    }
}
