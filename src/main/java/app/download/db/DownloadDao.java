/*
 * Room interface for download rows: writes of one entity each, and a read of all rows that
 * refreshes as the table changes.
 */
package app.download.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import app.download.entity.DownloadEntity;

import java.util.List;

/**
 * The download table of DownloadDatabase; DownloadDao_Impl is its implementation.
 */
@Dao
public interface DownloadDao {
    /**
     * An insert with an existing id replaces that row rather than failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DownloadEntity downloadEntity);

    @Delete
    void delete(DownloadEntity downloadEntity);

    @Update
    void update(DownloadEntity downloadEntity);

    @Query("SELECT * FROM download")
    LiveData<List<DownloadEntity>> getAllDownloads();
}
