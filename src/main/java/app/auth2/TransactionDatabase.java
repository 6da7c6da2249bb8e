/*
 * Forwards each call unchanged to the one SQLiteDatabase given at construction, with no checks or
 * state of its own. A transaction runs beginTransaction, then the row operations, then
 * setTransactionSuccessful, then endTransaction, which commits only if the transaction was marked
 * successful and otherwise rolls back.
 */
package app.auth2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The database calls of DownloadListManager, each run on the wrapped SQLite database: explicit
 * transactions and the row operations done inside them.
 */
public class TransactionDatabase {

    private final SQLiteDatabase database;

    public TransactionDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    /**
     * Returns the new row id, or -1 when SQLite reports an error.
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }

    /**
     * Returns the number of rows changed; a null whereClause updates every row.
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }
}
