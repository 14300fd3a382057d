/*
 * Stand-in for androidx.media3.database.DatabaseProvider, written for this project, doing only
 * what the SDK calls: it is a type the SDK passes around (to SimpleCache and SimpleCache.delete).
 * The stand-in SimpleCache keeps no index, so nothing here is read.
 */
package androidx.media3.database;

public interface DatabaseProvider {}
