/*
 * Stand-in for androidx.media3.datasource.DataSource, written for this project, doing only what
 * the SDK calls: the type and its nested Factory type, which the SDK passes between factories.
 * Nothing reads through a DataSource here: CacheWriter fetches bytes itself.
 */
package androidx.media3.datasource;

public interface DataSource {

    /** Makes data sources; only passed around by the SDK. */
    interface Factory {}
}
