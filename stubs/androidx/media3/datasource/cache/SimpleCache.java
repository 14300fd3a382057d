/*
 * Stand-in for androidx.media3.datasource.cache.SimpleCache, written for this project, doing only
 * what the SDK calls: SimpleCache(File, CacheEvictor, DatabaseProvider), removeResource(String)
 * and the static delete(File, DatabaseProvider).
 *
 * Media is kept in the given folder as one file per key (CacheWriter writes it): the file name is
 * the URL-encoded key, or the SHA-256 of the key in hex when that name would be too long. No index
 * is kept in the database, nothing is evicted, and unlike media3 a second instance on the same
 * folder is not refused.
 */
package androidx.media3.datasource.cache;

import androidx.media3.database.DatabaseProvider;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SimpleCache implements Cache {

    private static final int MAX_FILE_NAME_LENGTH = 200;

    private final File cacheDir;
    private final CacheEvictor evictor;
    private final DatabaseProvider databaseProvider;

    public SimpleCache(File cacheDir, CacheEvictor evictor, DatabaseProvider databaseProvider) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
        this.databaseProvider = databaseProvider;
        cacheDir.mkdirs();
    }

    /** Deletes the folder and all it holds. The database provider is not used here. */
    public static void delete(File cacheDir, DatabaseProvider databaseProvider) {
        deleteRecursively(cacheDir);
    }

    @Override
    public void removeResource(String key) {
        fileFor(key).delete();
    }

    /** The folder, created again if it was deleted meanwhile. */
    File ensureDir() {
        cacheDir.mkdirs();
        return cacheDir;
    }

    /** Where the complete media of the key is, once cached. */
    File fileFor(String key) {
        return new File(cacheDir, fileNameFor(key));
    }

    static String fileNameFor(String key) {
        String name;
        try {
            name = URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        // "." and ".." are not usable as names; longer names may pass the file system's limit.
        if (name.length() <= MAX_FILE_NAME_LENGTH && !name.equals(".") && !name.equals("..")) {
            return name;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
