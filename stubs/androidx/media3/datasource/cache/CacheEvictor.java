/*
 * Stand-in for androidx.media3.datasource.cache.CacheEvictor, written for this project, doing only
 * what the SDK calls: the type of SimpleCache's evictor argument.
 */
package androidx.media3.datasource.cache;

public interface CacheEvictor {}
