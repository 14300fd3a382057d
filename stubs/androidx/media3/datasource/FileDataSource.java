/*
 * Stand-in for androidx.media3.datasource.FileDataSource, written for this project, doing only
 * what the SDK calls: FileDataSource.Factory(), used to read a cache.
 */
package androidx.media3.datasource;

public final class FileDataSource {

    private FileDataSource() {}

    public static final class Factory implements DataSource.Factory {}
}
