/*
 * Wraps the log database in insert, query and delete operations on table_log_list, and maps its
 * rows to TSVController.RowLogger objects. The constructor opens a writable database through
 * LogDbHelper at version 1, so the table exists before any method runs. Every write runs inside a
 * transaction on the shared DatabaseWrapper and commits only if setTransactionSuccessful is
 * reached.
 */
package app.logdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.brivalor.video.KVAppBase;

import java.util.ArrayList;

import app.cooperation.TSVController;
import app.db.DatabaseWrapper;

public class LogStore
{
    public static final String TAG = "a";

    public final DatabaseWrapper db;
    public final LogDbHelper dbHelper;

    public LogStore()
    {
        dbHelper = new LogDbHelper(KVAppBase.getAppContext(),"logger.db", 1);
        // getWritableDatabase triggers LogDbHelper.onCreate on first use, so the table is created
        // before the wrapper is built around the database.
        db = new DatabaseWrapper(dbHelper.getWritableDatabase());
    }

    public void clearAll()
    {
        db.beginTransaction();

        try {
            // A null where clause and null arguments delete every row in the table.
            db.delete("table_log_list",null,null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
    /**
     * Deletes rows whose column_log_name equals _rowId and whose column_file_path equals _payload.
     * Both must match, and when nothing matches nothing is deleted.
     */
    public void deleteLog(String _rowId,String _payload)
    {
        String whereClause = "column_log_name=? AND column_file_path=?";
        String[] whereArgs = new String[] {_rowId, _payload};

        db.beginTransaction();

        try {
            db.delete("table_log_list",whereClause,whereArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
    public ArrayList<TSVController.RowLogger> queryLogs(String _logName)
    {
        ArrayList<TSVController.RowLogger> rows = new ArrayList<TSVController.RowLogger>();

        String selection = "column_log_name=?";
        String[] selectArgs = new String[] {_logName};

        Cursor cursor = db.query("table_log_list", null, selection, selectArgs, null, null, null);

        int indexLogName = cursor.getColumnIndex("column_log_name");
        int indexFilePath = cursor.getColumnIndex("column_file_path");
        int indexAESKey = cursor.getColumnIndex("column_e_aes_key");
        int indexAESIV = cursor.getColumnIndex("column_e_aes_iv");

        // moveToFirst returns false when nothing matches, so the list comes back empty. Fields are
        // filled with the same mapping insert writes: column_e_aes_key into logTypeName and
        // column_e_aes_iv into payload. A row read back therefore carries the values it was
        // inserted with.
        if (cursor.moveToFirst())
        {
            do {
                TSVController.RowLogger rowLog = new TSVController.RowLogger();
                rowLog.rowId = cursor.getString(indexLogName);
                rowLog.filePath = cursor.getString(indexFilePath);
                rowLog.logTypeName = cursor.getString(indexAESKey);
                rowLog.payload = cursor.getString(indexAESIV);

                Log.i(TAG, "getRows: " + rowLog.toJson());
                rows.add(rowLog);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return rows;
    }
    public void insert(TSVController.RowLogger _rowLog)
    {
        db.beginTransaction();

        try {
            ContentValues values = new ContentValues();
            // Each RowLogger field goes to the column that queryLogs reads it back from.
            values.put("column_log_name", _rowLog.rowId);
            values.put("column_file_path", _rowLog.filePath);
            values.put("column_e_aes_key", _rowLog.logTypeName);
            values.put("column_e_aes_iv", _rowLog.payload);

            db.insert("table_log_list",null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
