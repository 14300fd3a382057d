/*
 * Stand-in for androidx.media3.datasource.cache.CacheDataSink, written for this project, doing
 * only what the SDK calls: CacheDataSink.Factory().setCache(Cache), handed to
 * CacheDataSource.Factory as the way to write into the cache. CacheWriter writes the cache
 * itself, so the cache is not kept here.
 */
package androidx.media3.datasource.cache;

public final class CacheDataSink {

    private CacheDataSink() {}

    public static final class Factory {
        public Factory setCache(Cache cache) {
            return this;
        }
    }
}
