/*
 * Maps DownloadEntity objects to rows of the download table in a Room database and back. Three
 * statement adapters, built once in the constructor, bind an entity's columns for
 * insert-or-replace, delete by id and update by id; insert, delete and update each run their
 * adapter inside a transaction. getAllDownloads wraps a SELECT in a LiveData that reruns the query
 * on the database's executor whenever the download table is reported changed. The state column
 * passes through one shared DownloadTypeConverters in both directions, and the license flag is
 * stored as 0 or 1.
 */
package app.download.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.download.converter.DownloadTypeConverters;
import app.download.entity.DownloadEntity;
import com.pritatia.android.ottfs.offline.model.Download;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class DownloadDao_Impl implements DownloadDao {
    public final EntityDeletionOrUpdateAdapter __deletionAdapterOfDownloadEntity;
    public final EntityInsertionAdapter __insertionAdapterOfDownloadEntity;
    public final RoomDatabase __db;
    public final EntityDeletionOrUpdateAdapter __updateAdapterOfDownloadEntity;
    /**
     * One converter instance serves the write adapters and the query, so state text that is
     * written and then read back goes through the same object.
     */
    public final DownloadTypeConverters __downloadTypeConverters = new DownloadTypeConverters();

    /**
     * The field initializer for the converter runs before this constructor body, so the adapters
     * created here can already use it.
     */
    public DownloadDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDownloadEntity = new EntityInsertionAdapter<DownloadEntity>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, an insert that collides with a unique or primary-key constraint
                // replaces the old row instead of failing.
                return "INSERT OR REPLACE INTO `download`(`id`,`mpd_url`,`state`,`progress`,`mpd_file_path`,`folder_path`,`is_license_downloaded`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadEntity value) {
                // Placeholders are 1-based and follow the column order of the query: id, mpd_url,
                // state, progress, mpd_file_path, folder_path, is_license_downloaded.
                stmt.bindLong(1, value.getDownloadId());
                // bindString rejects null, so each nullable string column is checked first and
                // bound with bindNull instead.
                if (value.getMpdUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getMpdUrl());
                }
                final String _tmp;
                // State is stored as the text fromState returns, and a null result becomes SQL
                // NULL.
                _tmp = __downloadTypeConverters.fromState(value.getState());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                stmt.bindLong(4, value.getProgress());
                if (value.getMpdFilePath() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getMpdFilePath());
                }
                if (value.getFolderPath() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getFolderPath());
                }
                final int _tmp_1;
                // SQLite has no separate boolean storage, so the flag is written as 1 for true and
                // 0 for false.
                _tmp_1 = value.isLicenseDownloaded() ? 1 : 0;
                stmt.bindLong(7, _tmp_1);
            }
        };
        this.__deletionAdapterOfDownloadEntity = new EntityDeletionOrUpdateAdapter<DownloadEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `download` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadEntity value) {
                // Only the id is bound, so the delete matches rows by id and ignores every other
                // field of the entity.
                stmt.bindLong(1, value.getDownloadId());
            }
        };
        this.__updateAdapterOfDownloadEntity = new EntityDeletionOrUpdateAdapter<DownloadEntity>(__db) {
            @Override
            public String createQuery() {
                // With OR ABORT, a constraint violation aborts the statement and handle throws, so
                // update never marks its transaction successful and the change is rolled back.
                return "UPDATE OR ABORT `download` SET `id` = ?,`mpd_url` = ?,`state` = ?,`progress` = ?,`mpd_file_path` = ?,`folder_path` = ?,`is_license_downloaded` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadEntity value) {
                stmt.bindLong(1, value.getDownloadId());
                if (value.getMpdUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getMpdUrl());
                }
                final String _tmp;
                _tmp = __downloadTypeConverters.fromState(value.getState());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                stmt.bindLong(4, value.getProgress());
                if (value.getMpdFilePath() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getMpdFilePath());
                }
                if (value.getFolderPath() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getFolderPath());
                }
                final int _tmp_1;
                _tmp_1 = value.isLicenseDownloaded() ? 1 : 0;
                stmt.bindLong(7, _tmp_1);
                // The eighth placeholder is the WHERE id and gets the same value as the first, so
                // the row is found by the entity's id and that id is left unchanged; an id with no
                // matching row updates nothing.
                stmt.bindLong(8, value.getDownloadId());
            }
        };
    }

    @Override
    public void insert(final DownloadEntity downloadEntity) {
        // setTransactionSuccessful is reached only if the adapter call returns normally;
        // endTransaction in finally then commits, or rolls back after an exception, and ends the
        // transaction either way.
        __db.beginTransaction();
        try {
            __insertionAdapterOfDownloadEntity.insert(downloadEntity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final DownloadEntity downloadEntity) {
        // Follows the same commit-or-roll-back pattern as insert; an id with no row deletes
        // nothing and raises no error.
        __db.beginTransaction();
        try {
            __deletionAdapterOfDownloadEntity.handle(downloadEntity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final DownloadEntity downloadEntity) {
        // Follows the same transaction pattern; an update that touches no row still commits.
        __db.beginTransaction();
        try {
            __updateAdapterOfDownloadEntity.handle(downloadEntity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<List<DownloadEntity>> getAllDownloads() {
        final String _sql = "SELECT * FROM download";
        // The query takes no arguments, so it is acquired with zero bind slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // compute runs on the database's query executor, not on the caller's thread; getLiveData
        // returns the holder that observers attach to.
        return new ComputableLiveData<List<DownloadEntity>>(__db.getQueryExecutor()) {
            public InvalidationTracker.Observer _observer;

            @Override
            protected List<DownloadEntity> compute() {
                // The observer is created and registered on the first compute only; later changes
                // to the download table call invalidate(), which schedules compute again and
                // delivers a fresh list.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("download") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    // Registered weakly, so the tracker does not keep the observer alive; the
                    // _observer field keeps it reachable for as long as this object lives.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Every recompute reuses the same acquired statement.
                final Cursor _cursor = __db.query(_statement);
                try {
                    // getColumnIndexOrThrow throws if the result lacks any of these columns,
                    // instead of letting a wrong index be read later.
                    final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfMpdUrl = _cursor.getColumnIndexOrThrow("mpd_url");
                    final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
                    final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
                    final int _cursorIndexOfMpdFilePath = _cursor.getColumnIndexOrThrow("mpd_file_path");
                    final int _cursorIndexOfFolderPath = _cursor.getColumnIndexOrThrow("folder_path");
                    final int _cursorIndexOfIsLicenseDownloaded = _cursor.getColumnIndexOrThrow("is_license_downloaded");
                    // getCount sizes the list up front, e.g. three rows give an initial capacity
                    // of 3.
                    final List<DownloadEntity> _result = new ArrayList<DownloadEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DownloadEntity _item;
                        _item = new DownloadEntity();
                        final int _tmpDownloadId;
                        _tmpDownloadId = _cursor.getInt(_cursorIndexOfDownloadId);
                        _item.setDownloadId(_tmpDownloadId);
                        final String _tmpMpdUrl;
                        _tmpMpdUrl = _cursor.getString(_cursorIndexOfMpdUrl);
                        _item.setMpdUrl(_tmpMpdUrl);
                        final String _tmpState;
                        _tmpState = _cursor.getString(_cursorIndexOfState);
                        final Download.State _tmpState_1;
                        // Stored state text is turned back into Download.State by the same
                        // converter instance that wrote it.
                        _tmpState_1 = __downloadTypeConverters.toState(_tmpState);
                        _item.setState(_tmpState_1);
                        final int _tmpProgress;
                        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                        _item.setProgress(_tmpProgress);
                        final String _tmpMpdFilePath;
                        _tmpMpdFilePath = _cursor.getString(_cursorIndexOfMpdFilePath);
                        _item.setMpdFilePath(_tmpMpdFilePath);
                        final String _tmpFolderPath;
                        _tmpFolderPath = _cursor.getString(_cursorIndexOfFolderPath);
                        _item.setFolderPath(_tmpFolderPath);
                        final boolean _tmpIsLicenseDownloaded;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsLicenseDownloaded);
                        // Any nonzero stored value reads as true, so 1 maps back to true and 0
                        // maps back to false.
                        _tmpIsLicenseDownloaded = _tmp != 0;
                        _item.setLicenseDownloaded(_tmpIsLicenseDownloaded);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed in finally, so a failure partway through reading does
                    // not leave it open.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The statement is returned to RoomSQLiteQuery's shared pool only when this object
                // is finalized, because every recompute needs it until then.
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Static accessor for the converter held by the given instance.
     */
    public static DownloadTypeConverters getConverters(DownloadDao_Impl instance) {
        return instance.__downloadTypeConverters;
    }

    /**
     * Static accessor for the database held by the given instance.
     */
    public static RoomDatabase getDatabase(DownloadDao_Impl instance) {
        return instance.__db;
    }
}
