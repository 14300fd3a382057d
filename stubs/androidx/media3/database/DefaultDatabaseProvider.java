/*
 * Stand-in for androidx.media3.database.DefaultDatabaseProvider, written for this project, doing
 * only what the SDK calls: the constructor taking the SQLiteOpenHelper that would back the
 * database. The stand-in cache keeps no index, so the helper is not kept and the database is
 * never opened.
 */
package androidx.media3.database;

import android.database.sqlite.SQLiteOpenHelper;

public final class DefaultDatabaseProvider implements DatabaseProvider {

    public DefaultDatabaseProvider(SQLiteOpenHelper sqliteOpenHelper) {}
}
