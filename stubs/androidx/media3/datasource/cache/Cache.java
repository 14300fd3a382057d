/*
 * Stand-in for androidx.media3.datasource.cache.Cache, written for this project, doing only what
 * the SDK calls: removeResource(String key). A key is the uri string of the cached media, as in
 * media3 by default.
 */
package androidx.media3.datasource.cache;

public interface Cache {

    /** Removes everything cached under the key; nothing happens when there is none. */
    void removeResource(String key);
}
