/*
 * Builds an OfflineRepository on top of the database that DownloadDatabase.getDatabase returns for
 * the given context.
 */
package com.pritatia.android.ottfs.offline.model

import android.content.Context

import com.pritatia.android.ottfs.offline.db.DownloadDatabase

/**
 * Provides instances of the offline storage classes.
 */
object InjectorUtils {

    private fun provideDatabase(context: Context): DownloadDatabase {
        return DownloadDatabase.getDatabase(context)
    }

    /**
     * Each call constructs a new OfflineRepository object.
     */
    fun getOfflineRepository(context: Context): OfflineRepository {
        return OfflineRepository(InjectorUtils.provideDatabase(context))
    }

}
