/*
 * Provides a media3 database provider and cache, each built on first access and then reused.
 * Kotlin's default lazy is synchronized, so concurrent first calls still produce one instance
 * each.
 */
package ru.elsator;

import androidx.media3.database.DatabaseProvider;
import androidx.media3.datasource.cache.Cache;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

public final class LazyCacheProvider implements CacheProvider {
    @NotNull
    private final Lazy databaseProviderLazy = LazyKt.lazy(DatabaseProviderFactory.INSTANCE);
    @NotNull
    private final Lazy cacheLazy = LazyKt.lazy(new SimpleCacheProvider(this));

    @NotNull
    public DatabaseProvider getDatabaseProvider() {
        return (DatabaseProvider) this.databaseProviderLazy.getValue();
    }

    @NotNull
    public Cache getCache() {
        return (Cache) this.cacheLazy.getValue();
    }
}
