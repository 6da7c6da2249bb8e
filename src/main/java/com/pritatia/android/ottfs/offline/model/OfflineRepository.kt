/*
 * Routes every read and write of DownloadEntity rows through the database's download DAO, with the
 * list of downloads exposed as LiveData.
 */
package com.pritatia.android.ottfs.offline.model

import androidx.lifecycle.LiveData

import app.download.entity.DownloadEntity

import com.pritatia.android.ottfs.offline.db.DownloadDatabase

class OfflineRepository(downloadDB: DownloadDatabase) {

    private val mDatabase = downloadDB

    /**
     * Fetched once at construction, so every read of this property returns the same LiveData
     * object.
     */
    val downloads: LiveData<List<DownloadEntity>> = mDatabase.downloadDao().allDownloads

    fun deleteDownload(download: DownloadEntity) {
        mDatabase.downloadDao().delete(download)
    }

    fun insertDownload(download: DownloadEntity) {
        mDatabase.downloadDao().insert(download)
    }

    fun updateDownload(download: DownloadEntity) {
        mDatabase.downloadDao().update(download)
    }

    companion object {

        val TAG: String = OfflineRepository::class.java.simpleName
    }
}
