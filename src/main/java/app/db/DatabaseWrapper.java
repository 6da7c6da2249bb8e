package app.db;

import android.database.sqlite.SQLiteDatabase;

import app.auth2.TransactionDatabase;

/**
 * The log store's handle on its SQLite database: the same transaction, insert, delete and query
 * calls that TransactionDatabase passes on to the open database.
 */
public class DatabaseWrapper extends TransactionDatabase {

    public DatabaseWrapper(SQLiteDatabase database) {
        super(database);
    }
}
