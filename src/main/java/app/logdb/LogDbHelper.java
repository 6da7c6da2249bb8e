/*
 * Creates and upgrades the SQLite database that holds one table of log entries. Each row keeps a
 * name, a file path and two text values stored in columns named for an AES key and IV. Both
 * onCreate and onUpgrade build the schema through createTables, and its IF NOT EXISTS clause lets
 * it run on a database that already has the table.
 */
package app.logdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class LogDbHelper extends SQLiteOpenHelper {

    public static final String TAG = "b";

    public LogDbHelper(Context context, String dbName, int dbVer) {
        // The null argument selects SQLiteOpenHelper's default cursor factory.
        super(context, dbName, null, dbVer);
    }

    public final void createTables(SQLiteDatabase db) {
        Log.w(TAG, "createTables");

        db.execSQL("CREATE TABLE IF NOT EXISTS table_log_list (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "column_log_name TEXT NOT NULL," +
                "column_file_path TEXT NOT NULL," +
                "column_e_aes_key TEXT NOT NULL," +
                "column_e_aes_iv TEXT NOT NULL);");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        db.beginTransaction();
        try {
            createTables(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
