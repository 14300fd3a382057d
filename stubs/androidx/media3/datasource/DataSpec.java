/*
 * Stand-in for androidx.media3.datasource.DataSpec, written for this project, doing only what the
 * SDK calls: DataSpec(Uri), whose uri CacheWriter fetches.
 */
package androidx.media3.datasource;

import android.net.Uri;

public final class DataSpec {

    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
