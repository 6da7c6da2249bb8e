/*
 * Wraps a DefaultLaunchExecutor so that its launch checks run only after download IDs stored in
 * DownloadIdPrefs are handled. execute schedules runDeleteCheck, which launches at once when no
 * IDs remain, waits through the prefs listener for a deletion already in progress, or starts a
 * deletion whose success callback launches. launchExecutor then starts the inner executor and
 * watches its result flow for Pending to clear the running flag. Listener, result flow and
 * isCancelled are passed through to the inner executor.
 */
package app.dispatch

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.Subject
import android.os.Handler
import android.os.Looper
import app.analytics.DeleteDownloadRecords
import app.analytics.DeleteDownloadRecords.DeleteCallback
import app.prefs.DownloadIdPrefs
import app.prefs.DownloadIdPrefs.DownloadIdListener
import com.brivalor.toolkit.KKService
import app.raltenia.playback.Logger
import app.di2.MainService.DelayedRunnableQueue
import ui.event.AppUiEvent

internal class ServerDeleteLaunchExecutor : LaunchExecutor {
    private val executor: LaunchExecutor = DefaultLaunchExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val deleteHelper = DownloadIdPrefs()
    private val scheduler = DelayedRunnableQueue()
    private val executeRunnable = Runnable { runDeleteCheck() }
    private var isRunningFlag = false
    /**
     * Set by cancel and cleared by execute; launchExecutor checks it so a deletion that finishes
     * after cancel does not start the inner executor. isCancelled does not read it.
     */
    private var isCancelledFlag = false
    private val resultFlow: Subject<AppUiEvent>
    private var subscription: Disposable? = null
    private val retryRunnable = Runnable { execute() }

    private val deleteListener = object : DownloadIdListener() {
        override fun onChanged() {
            // Removes itself first, so one prefs change launches at most once per registration.
            deleteHelper.removeListener(this)
            Logger.info(TAG, "onCleared(): The deleted server download record helper is done.")
            launchExecutor()
        }
    }

    init {
        // Captured once from the inner executor, so subscribers to this wrapper see the inner
        // subject.
        resultFlow = executor.getResultFlow()
    }

    override fun setListener(listener: LaunchExecutor.LaunchListener) {
        executor.setListener(listener)
    }

    /**
     * Reports the inner executor's flag, not isCancelledFlag.
     */
    override fun isCancelled(): Boolean = executor.isCancelled()

    override fun getResultFlow(): Subject<AppUiEvent> = resultFlow

    override fun cancel() {
        isRunningFlag = false
        isCancelledFlag = true
        scheduler.cancel(executeRunnable)
        mainHandler.removeCallbacks(retryRunnable)
        subscription?.dispose()
        executor.cancel()
        cancelDialogs()
    }

    override fun retryAfter(delayTime: Long) {
        Logger.info(TAG, "retry after delay ${delayTime} millis")
        // cancel sets isCancelledFlag and execute clears it when the retry fires; e.g.
        // retryAfter(2000) cancels now and calls execute 2000 ms later on the main thread.
        cancel()
        mainHandler.removeCallbacks(retryRunnable)
        mainHandler.postDelayed(retryRunnable, delayTime)
    }

    override fun execute() {
        Logger.info(TAG, "execute()")
        isRunningFlag = true
        isCancelledFlag = false
        // Only the deletion check is scheduled here; the inner executor starts later, in
        // launchExecutor.
        scheduler.postWhenReady(executeRunnable)
    }

    override fun isRunning(): Boolean = isRunningFlag

    private fun cancelDialogs() {
        if (KKService.isRunning()) {
            KKService.getDialogNotificationManager().cancelAllDialog()
        }
    }

    private fun observeResult() {
        val observable =
                getResultFlow()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())

        // Disposing the old subscription first keeps at most one observer on the inner flow.
        subscription?.dispose()
        subscription = observable.subscribe { event ->
            if (event == AppUiEvent.Pending) {
                // Pending ends this wrapper's running state and its subscription; the inner
                // executor's own running flag is untouched here.
                isRunningFlag = false
                subscription?.dispose()
            }
        }
    }

    private fun launchExecutor() {
        if (isCancelledFlag) {
            Logger.warn(TAG, "Launch executor is canceled.")
            return
        }

        // If the inner executor is already running, only a warning is logged and no new
        // subscription is made.
        if (!executor.isRunning()) {
            executor.execute()
            observeResult()
            return
        }
        Logger.warn(TAG, "Launch executor is already running.")
    }

    private fun runDeleteCheck() {
        if (deleteHelper.hasDownloadIds()) {
            Logger.info(TAG, "The downloaded video records of previous au user are not deleted from server.")
            val deleteRecords = DeleteDownloadRecords()
            // With a deletion already running a second one is not started; the listener waits for
            // the stored IDs to change.
            if (deleteRecords.isDeleteInProgress()) {
                Logger.info(TAG, "The DeleteServerDownloadRecordHelper is running, observe the data change of DownloadIdsPreference")
                deleteHelper.addListener(deleteListener)
                return
            }
            Logger.warn(TAG, "The DeleteServerDownloadRecordHelper is not executed yet.")
            deleteRecords.deleteDownloadRecords(deleteHelper.getDownloadIds(), DeleteRecordCallback(this))
            return
        }
        Logger.info(TAG, "No downloaded video records of previous au user should be deleted from server.")
        launchExecutor()
    }

    companion object {
        private val TAG = ServerDeleteLaunchExecutor::class.java.simpleName
    }

    /**
     * Holds the wrapper explicitly because a nested class has no outer instance; onSuccess
     * continues to launchExecutor.
     */
    private class DeleteRecordCallback(private val outer: ServerDeleteLaunchExecutor) : DeleteCallback {
        override fun onSuccess() {
            Logger.info(TAG, "The deleted server download record helper is done.")
            outer.launchExecutor()
        }

        override fun onFailure() {
            //no op
        }
    }
}
