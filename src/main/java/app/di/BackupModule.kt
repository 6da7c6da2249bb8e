/*
 * Wraps the given Context in a new BackupManager on every call, and nothing is cached.
 */
package app.di

import android.app.backup.BackupManager
import android.content.Context

/**
 * BackupManager
 */
object BackupModule {

    /**
     * BackupManager
     */
    fun provideBackupManager(context: Context):BackupManager {
        return BackupManager(context)
    }


}
