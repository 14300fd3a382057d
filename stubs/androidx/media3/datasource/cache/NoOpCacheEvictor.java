/*
 * Stand-in for androidx.media3.datasource.cache.NoOpCacheEvictor, written for this project, doing
 * only what the SDK calls: NoOpCacheEvictor(). It evicts nothing, and neither does the stand-in
 * SimpleCache on its own.
 */
package androidx.media3.datasource.cache;

public final class NoOpCacheEvictor implements CacheEvictor {}
