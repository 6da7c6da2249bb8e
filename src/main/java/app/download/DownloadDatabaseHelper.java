/*
 * Creates the download_list table and migrates older schemas to the current layout. onCreate and
 * the default branch of onUpgrade both call createTable. The version 1 and 2 branches add only the
 * columns those versions lack, and every branch runs inside one transaction.
 */
package app.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDatabaseHelper extends SQLiteOpenHelper {

    public DownloadDatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All statements share one transaction, so if one ALTER throws, endTransaction runs
        // without setTransactionSuccessful and the earlier ALTERs roll back.
        db.beginTransaction();
        try {
            // Each case ends in break, so nothing falls through. Version 1 adds all five columns
            // itself, version 2 adds only the three time columns, and any other old version only
            // creates the table if it is absent.
            switch(oldVersion) {
                case 1:
                    // In SQLite the type name LONG gives numeric affinity, the same as the NUMERIC
                    // columns that createTable declares.
                    db.execSQL("ALTER TABLE download_list ADD COLUMN price_id INTEGER DEFAULT -1");
                    db.execSQL("ALTER TABLE download_list ADD COLUMN subscribe_id INTEGER DEFAULT -1");
                    db.execSQL("ALTER TABLE download_list ADD COLUMN opening_begin_time LONG DEFAULT -1");
                    db.execSQL("ALTER TABLE download_list ADD COLUMN opening_end_time LONG DEFAULT -1");
                    db.execSQL("ALTER TABLE download_list ADD COLUMN ending_begin_time LONG DEFAULT -1");
                    break;
                case 2:
                    // A version 2 table may already hold these columns, and adding an existing
                    // column would throw and roll back the whole upgrade.
                    if (!hasColumn(db,"download_list", "opening_begin_time")) {
                        db.execSQL("ALTER TABLE download_list ADD COLUMN opening_begin_time LONG DEFAULT -1");
                        db.execSQL("ALTER TABLE download_list ADD COLUMN opening_end_time LONG DEFAULT -1");
                        db.execSQL("ALTER TABLE download_list ADD COLUMN ending_begin_time LONG DEFAULT -1");
                    }
                    break;
                default:
                    createTable(db);
                    break;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public final boolean hasColumn(SQLiteDatabase database, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;

        // If the query fails, for example because the table does not exist, the SQLiteException is
        // swallowed and result stays false.
        try {
            // LIMIT 0 returns no rows but still carries the column names, which is all
            // getColumnIndex needs.
            cursor = database.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            result = cursor.getColumnIndex(columnName) != -1;
        } catch (SQLiteException ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    public final void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes this a no-op on an existing table, so the default upgrade branch
        // neither loses rows nor adds columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS download_list (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "download_id INTEGER DEFAULT -1," +
                "title_id INTEGER DEFAULT -1," +
                "series_id INTEGER DEFAULT -1," +
                "name TEXT NOT NULL," +
                "display_episode_name TEXT NOT NULL," +
                "series_name TEXT NOT NULL," +
                "thumbnail_url TEXT NOT NULL," +
                "high_quality_thumbnail_url TEXT NOT NULL," +
                "synopsis TEXT NOT NULL," +
                "mpd_path TEXT NOT NULL," +
                "download_status INTEGER DEFAULT -1," +
                "position INTEGER DEFAULT -1," +
                "total_size NUMERIC DEFAULT -1," +
                "last_played_time NUMERIC DEFAULT 0," +
                "last_played_at NUMERIC DEFAULT 0," +
                "duration NUMERIC DEFAULT 0," +
                "subscribe_type INTEGER DEFAULT -1," +
                "price_type INTEGER DEFAULT -1," +
                "price_id INTEGER DEFAULT -1," +
                "subscribe_id INTEGER DEFAULT -1," +
                "opening_begin_time NUMERIC DEFAULT -1," +
                "opening_end_time NUMERIC DEFAULT -1," +
                "ending_begin_time NUMERIC DEFAULT -1" +
        ");");
    }
}
