/*
 * Stand-in for androidx.media3.datasource.cache.SimpleCache, written for this project, doing only
 * what the SDK calls: SimpleCache(File, CacheEvictor, DatabaseProvider), removeResource(String)
 * and the static delete(File, DatabaseProvider).
 *
 * Media is kept in the given folder as one file per key (CacheWriter writes it), named by the
 * name-based UUID of the key. No index is kept in the database, nothing is evicted, and unlike
 * media3 a second instance on the same folder is not refused.
 */
package androidx.media3.datasource.cache;

import androidx.media3.database.DatabaseProvider;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class SimpleCache implements Cache {

    private final File cacheDir;

    public SimpleCache(File cacheDir, CacheEvictor evictor, DatabaseProvider databaseProvider) {
        this.cacheDir = cacheDir;
    }

    /** Deletes the folder and the files it holds. The database provider is not used here. */
    public static void delete(File cacheDir, DatabaseProvider databaseProvider) {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        cacheDir.delete();
    }

    @Override
    public void removeResource(String key) {
        fileFor(key).delete();
    }

    /** Where the complete media of the key is, once cached. */
    File fileFor(String key) {
        return new File(cacheDir, UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString());
    }
}
