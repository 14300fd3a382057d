/*
 * Stand-in for androidx.media3.datasource.DefaultDataSource, written for this project, doing only
 * what the SDK calls: DefaultDataSource.Factory(Context, DataSource.Factory), used as the upstream
 * factory of a cache. It reads nothing, so its arguments are not kept.
 */
package androidx.media3.datasource;

import android.content.Context;

public final class DefaultDataSource {

    private DefaultDataSource() {}

    public static final class Factory implements DataSource.Factory {
        public Factory(Context context, DataSource.Factory baseDataSourceFactory) {}
    }
}
