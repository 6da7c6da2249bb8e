/*
 * Returns whatever DownloadService.downloadManager holds when called, and no DownloadManager is
 * created here.
 */
package app.di

import app.cooperation.DownloadManager
import com.brivalor.video.DownloadService

/**
 * DownloadManager
 */
object  DownloadModule {

    /**
     * DownloadManager
     */
    fun provideDownloadManager(): DownloadManager {
        return DownloadService.downloadManager
    }


}
