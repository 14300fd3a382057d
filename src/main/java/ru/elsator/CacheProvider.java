/*
 * Module that exposes a media3 database provider and cache, both declared never null.
 */
package ru.elsator;

import androidx.media3.database.DatabaseProvider;
import androidx.media3.datasource.cache.Cache;

import org.jetbrains.annotations.NotNull;

public interface CacheProvider extends Module {
    @NotNull
    DatabaseProvider getDatabaseProvider();
    @NotNull
    Cache getCache();
}
