/*
 * Stand-in for androidx.media3.datasource.cache.CacheDataSource, written for this project, doing
 * only what the SDK calls: CacheDataSource.Factory with setCache, setCacheWriteDataSinkFactory,
 * setCacheReadDataSourceFactory, setUpstreamDataSourceFactory, setFlags and createDataSource,
 * and FLAG_IGNORE_CACHE_ON_ERROR (media3's value). A CacheDataSource only tells CacheWriter which
 * cache to fill; it reads nothing itself.
 */
package androidx.media3.datasource.cache;

import androidx.media3.datasource.DataSource;

public final class CacheDataSource implements DataSource {

    /** media3's value: after a cache error, read from upstream instead of failing. */
    public static final int FLAG_IGNORE_CACHE_ON_ERROR = 1 << 1;

    private final Cache cache;
    private final int flags;

    private CacheDataSource(Cache cache, int flags) {
        this.cache = cache;
        this.flags = flags;
    }

    Cache getCache() {
        return cache;
    }

    public static final class Factory implements DataSource.Factory {
        private Cache cache;
        private CacheDataSink.Factory cacheWriteDataSinkFactory;
        private DataSource.Factory cacheReadDataSourceFactory;
        private DataSource.Factory upstreamDataSourceFactory;
        private int flags;

        public Factory() {}

        public Factory setCache(Cache cache) {
            this.cache = cache;
            return this;
        }

        public Factory setCacheWriteDataSinkFactory(CacheDataSink.Factory cacheWriteDataSinkFactory) {
            this.cacheWriteDataSinkFactory = cacheWriteDataSinkFactory;
            return this;
        }

        public Factory setCacheReadDataSourceFactory(DataSource.Factory cacheReadDataSourceFactory) {
            this.cacheReadDataSourceFactory = cacheReadDataSourceFactory;
            return this;
        }

        public Factory setUpstreamDataSourceFactory(DataSource.Factory upstreamDataSourceFactory) {
            this.upstreamDataSourceFactory = upstreamDataSourceFactory;
            return this;
        }

        public Factory setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        /** Like media3, a cache must have been set. */
        public CacheDataSource createDataSource() {
            if (cache == null) {
                throw new IllegalStateException("CacheDataSource.Factory: no cache was set");
            }
            return new CacheDataSource(cache, flags);
        }
    }
}
