/*
 * Opens the SQLite database that backs the player's storage without creating any schema itself. On
 * a version downgrade it wipes the existing schema instead of failing.
 */
package ru.elsator

import android.content.Context
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import kotlin.io.use

internal class ExoPlayerDbHelper(
    context: Context,
) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        const val DATABASE_NAME = "elsator_exoplayer.db"
        const val DATABASE_VERSION = 1
    }

    /**
     * No tables are created here, so the schema must be created by whatever code writes to this
     * database.
     */
    override fun onCreate(db: SQLiteDatabase) {
        // empty
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // empty
    }

    /**
     * SQLiteOpenHelper's default downgrade throws, so overriding it lets an older version open the
     * file. It does this by emptying the schema instead.
     */
    override fun onDowngrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        val database = db ?: return
        // Drops every schema object listed in sqlite_master except the sqlite_sequence table
        database.query("sqlite_master", arrayOf("type", "name"), null, null, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                val type = cursor.getString(0)
                val name = cursor.getString(1)
                // sqlite_sequence is an internal SQLite table that cannot be dropped, so it is
                // skipped.
                if ("sqlite_sequence" == name) continue

                // IF EXISTS turns a drop into a no-op when the object was already removed along
                // with its table.
                val dropQuery = "DROP $type IF EXISTS $name"
                try {
                    database.execSQL(dropQuery)
                } catch (exception: SQLException) {
                    Logger.logDebugError(exception, "ElsatorAds")
                }
            }
        }
    }
}
