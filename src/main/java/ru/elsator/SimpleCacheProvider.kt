/*
 * Supplies the media3 SimpleCache used for ad media. The cache folder is elsator_cache in the
 * app's cache directory, nothing is ever evicted, and the database provider comes from the given
 * LazyCacheProvider.
 */
package ru.elsator

import android.content.Context
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import java.io.File

@UnstableApi
internal class SimpleCacheProvider(
    private val cacheSettings: LazyCacheProvider,
) : () -> SimpleCache {

    /**
     * Each call builds a new SimpleCache, and media3 allows only one live instance per folder, so
     * repeated calls conflict while an earlier instance is still unreleased.
     */
    override operator fun invoke() = SimpleCache(
        File(
            SdkInitializer.requireComponents().getProperty(Context::class).cacheDir,
            "elsator_cache",
        ),
        NoOpCacheEvictor(),
        cacheSettings.getDatabaseProvider(),
    )
}
