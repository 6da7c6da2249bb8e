package logging

import app.cooperation.DownloadManager
import com.brivalor.video.DownloadService
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs sign-out work off the main thread, one task after another.
 */
object BackgroundExecutor {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun runInBackground(task: Runnable) {
        executor.execute(task)
    }

    /**
     * Cancels every download, each cancellation reporting through a request from [taskFactory],
     * then runs [task]; both in the background.
     */
    @JvmStatic
    fun runWithTask(taskFactory: DownloadManager.TaskFactory, task: Runnable) {
        executor.execute {
            DownloadService.downloadManager.cancelAllDownloads(taskFactory)
            task.run()
        }
    }
}
