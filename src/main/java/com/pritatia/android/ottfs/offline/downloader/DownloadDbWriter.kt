/*
 * Turns insert, update and delete requests for a download entity into tasks posted to a worker
 * thread, so repository writes run off the caller's thread, one at a time and in posting order.
 * Each enqueue method wraps the operation, repository and entity in a DbOperationTask. That task's
 * run dispatches to the matching repository call.
 */
package com.pritatia.android.ottfs.offline.downloader

import app.download.entity.DownloadEntity
import com.pritatia.android.ottfs.offline.model.OfflineRepository

internal class DownloadDbWriter(val workerThread: WorkerThread, val repository: OfflineRepository) {

    fun enqueueInsert(entity: DownloadEntity) {
        val task = DbOperationTask(DbOperation.INSERT, repository, entity)
        workerThread.post(task)
    }

    fun enqueueUpdate(entity: DownloadEntity) {
        val task = DbOperationTask(DbOperation.UPDATE, repository, entity)
        workerThread.post(task)
    }

    fun enqueueDelete(entity: DownloadEntity) {
        val task = DbOperationTask(DbOperation.DELETE, repository, entity)
        workerThread.post(task)
    }

    /**
     * The code argument is not kept as a property, so only the constant itself selects the
     * operation in run.
     */
    internal enum class DbOperation(code: Int) {
        INSERT(0), UPDATE(1), DELETE(2)
    }

    internal class DbOperationTask(val type: DbOperation, val repository: OfflineRepository, val downloadEntity: DownloadEntity):
            Runnable {
        override fun run() {
            when (type) {
                DbOperation.INSERT -> repository.insertDownload(downloadEntity)
                DbOperation.UPDATE -> repository.updateDownload(downloadEntity)
                DbOperation.DELETE -> repository.deleteDownload(downloadEntity)
            }
        }

    }
}
