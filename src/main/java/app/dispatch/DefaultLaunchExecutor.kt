/*
 * Runs the app's launch checks: execute queues five requests in a TaskQueue and starts them
 * together, and the queue's callback then walks a fixed chain of listener calls, one per request.
 * Each step waits for the listener to invoke onLoaded before the next one is reported, in the
 * order onVerifyTask, onFileTask, onCheckTask, onBatchTask and finally onEncodeTask, whose onRetry
 * re-runs only the HDR request outside the queue. cancel and retryAfter share the request fields
 * and the queue with execute, and a pending retry is a delayed execute on the main thread.
 */
package app.dispatch

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import android.os.Build
import android.os.Handler
import android.os.Looper
import api.request.NoticeRequest
import app.analytics.SamsungHdrSupport
import app.api.request.EulaRequest
import app.api.request.HdrSupportRequest
import app.api.request.SystemStatusRequest
import app.dialog.TaskQueue
import app.update.UpdateController
import com.brivalor.video.KVAppBase
import com.brivalor.video.helper.RootDetectionHelper
import app.raltenia.playback.Logger
import app.net.BaseRequest
import session.UserSession
import ui.event.AppUiEvent

class DefaultLaunchExecutor : LaunchExecutor {
    /**
     * Set by execute and cleared by cancel or markStopped; the rooted-device path in execute
     * returns with it still true.
     */
    private var isRunningFlag = false
    /**
     * Only markStopped sets this and only retryAfter clears it; cancel and execute leave it
     * unchanged.
     */
    private var isCancelledFlag = false
    private val onDoneRunnable: TaskQueue.Callback
    private val taskQueue = TaskQueue()
    private var listener : LaunchExecutor.LaunchListener? = null
    /**
     * These request fields stay null until execute gets past the root check, and each notify step
     * returns quietly while its field is null. cancel does not reset them, so they keep pointing
     * at the last run's requests.
     */
    private var fileTask: NoticeRequest? = null
    private var checkTask: SystemStatusRequest? = null
    private var checkTaskHolder: UpdateController? = null
    private var batchTask: EulaRequest? = null
    private var encodeTask: HdrSupportRequest? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Exposed through getResultFlow; as a PublishSubject it delivers only events emitted after a
     * subscriber attaches.
     */
    private val resultSubject: Subject<AppUiEvent> = PublishSubject.create()

    private val retryRunnable = Runnable {
        execute()
    }
    override fun getResultFlow(): Subject<AppUiEvent> = resultSubject

    init {
        // Starts the reporting chain at notifyVerifyTask whenever the queue invokes this callback.
        this.onDoneRunnable = TaskQueue.Callback { notifyVerifyTask() }
    }

    override fun setListener(listener: LaunchExecutor.LaunchListener) {
        // onAttached runs before the field is assigned, so anything triggered during onAttached
        // still sees the previous listener.
        listener.onAttached(this)
        this.listener = listener
    }

    override fun isCancelled(): Boolean = isCancelledFlag

    override fun cancel() {
        Logger.info(TAG, "cancel()")
        cancelAllTasks()
        // Drops any pending retry so a cancelled executor does not restart itself.
        mainHandler.removeCallbacks(retryRunnable)
        isRunningFlag = false
    }

    override fun retryAfter(delayTime: Long) {
        Logger.info(TAG, "retry after $delayTime millis")
        cancel()
        // Cleared after cancel so the delayed execute starts uncancelled; because cancel removes
        // any earlier retryRunnable, repeated calls leave only the latest delay pending, e.g.
        // retryAfter(5000) then retryAfter(1000) runs execute once, after 1000 ms.
        isCancelledFlag = false
        mainHandler.postDelayed(retryRunnable, delayTime)
    }

    override fun execute() {
        Logger.info(TAG, "execute()")
        isRunningFlag = true
        // Cancels requests from an earlier run and empties the queue before new ones are added, so
        // tasks do not pile up across runs.
        cancelAllTasks()
        // On a rooted device no request is created and the listener is told at once that
        // everything is done.
        if (RootDetectionHelper.isDeviceRooted()) {
            listener?.onAllDone()
            return
        }
        fileTask = NoticeRequest()
        checkTask = SystemStatusRequest()
        checkTaskHolder = UpdateController()
        batchTask = EulaRequest()
        encodeTask = HdrSupportRequest(
                SamsungHdrSupport.isSamsungHdrCapable(Build.MANUFACTURER, KVAppBase.getAppContext())
                )

        taskQueue.addTask(fileTask!!)
        taskQueue.addTask(checkTask!!)
        // The order tasks are added here does not set the reporting order; that is fixed by the
        // notify chain.
        taskQueue.addTask(checkTaskHolder!!.createTask())
        taskQueue.addTask(batchTask!!)
        taskQueue.addTask(encodeTask!!)
        taskQueue.setCallback(onDoneRunnable)
        taskQueue.startAll()
    }

    override fun isRunning(): Boolean = isRunningFlag

    private fun cancelTask(baseRequest: BaseRequest?) {
        if (baseRequest != null) {
            baseRequest.cancel()
        }
    }

    private fun cancelAllTasks() {
        cancelTask(fileTask)
        cancelTask(checkTask)
        // The controller cancels its own request rather than going through cancelTask.
        if (checkTaskHolder != null) {
            checkTaskHolder!!.cancelTask()
        }
        cancelTask(batchTask)
        cancelTask(encodeTask)
        // Clearing after the individual cancels leaves the queue empty for the next execute.
        taskQueue.clear()
    }

    private fun notifyCheckTask() {
        if (checkTaskHolder != null) {
            // Completion is read from the version request that createTask queued. A state of 1
            // is treated as completed.
            val isCompleted = taskQueue.getTaskState(checkTaskHolder!!.getTask()) == 1
            listener?.onCheckTask(checkTaskHolder!!, isCompleted, taskQueue.getTaskProgress(checkTaskHolder!!.getTask())) {
                notifyBatchTask()
            }
        }
    }

    private fun checkEncodeTask() {
        if (encodeTask == null) return
        // Unlike the other steps this uses isTaskFailed rather than a state of 1, so any state the
        // queue does not count as failed is reported as success.
        val isSuccess = !taskQueue.isTaskFailed(encodeTask!!)
        notifyEncodeTask(isSuccess, encodeTask!!)
    }

    private fun notifyEncodeTask(isCompleted: Boolean, task: HdrSupportRequest) {
        // onStop marks the executor stopped; onRetry builds and starts a fresh HDR request outside
        // the queue and stores it in encodeTask so cancelAllTasks can still cancel it. Its
        // onCompleted and onStatus each call back here with true or false, so the listener sees
        // onEncodeTask again and may retry or stop as many times as it likes.
        listener?.onEncodeTask(task, isCompleted,
                onStop = {
                    markStopped()
                },
                onRetry = {
                    val newTask = HdrSupportRequest(
                            SamsungHdrSupport.isSamsungHdrCapable(
                                    Build.MANUFACTURER,
                                    KVAppBase.getAppContext()
                            )
                    )
                    newTask.setListener(object : BaseRequest.Listener() {
                        override fun onCompleted() {
                            this@DefaultLaunchExecutor.notifyEncodeTask(isCompleted = true, task = newTask)
                        }

                        override fun onStatus(status: Int) {
                            this@DefaultLaunchExecutor.notifyEncodeTask(isCompleted = false, task = newTask)
                        }
                    })
                    newTask.start()
                    encodeTask = newTask
                }
        )
    }

    private fun notifyBatchTask() {
        if (batchTask == null) {
            return
        }
        val isCompleted = taskQueue.getTaskState(batchTask!!) == 1
        listener?.onBatchTask(batchTask ?: return, isCompleted, taskQueue.getTaskProgress(batchTask ?: return)) {
            checkEncodeTask()
        }
    }

    private fun notifyVerifyTask() {
        if (fileTask == null) return
        val isCompleted = taskQueue.getTaskState(fileTask!!) == 1
        // fileTask, the NoticeRequest, is reported through onVerifyTask.
        listener?.onVerifyTask(fileTask!!, isCompleted, taskQueue.getTaskProgress(fileTask!!)) {
            // The session is disabled only after the listener signals onLoaded for this step, and
            // before the onFileTask step is reported.
            UserSession.setEnabled(false)
            notifyFileTask()
        }
    }

    private fun markStopped() {
        // Reached only from onEncodeTask's onStop; isCancelled then reports true until retryAfter
        // clears it.
        isCancelledFlag = true
        isRunningFlag = false
    }

    private fun notifyFileTask() {
        if (checkTask == null) return
        // checkTask, the SystemStatusRequest, is reported through onFileTask; its onLoaded moves
        // on to the UpdateController step.
        val isCompleted = taskQueue.getTaskState(checkTask!!) == 1
        listener?.onFileTask(checkTask!!, isCompleted, taskQueue.getTaskProgress(checkTask!!)) {
            notifyCheckTask()
        }
    }

    companion object {
        private val TAG = DefaultLaunchExecutor::class.java.simpleName
    }
}
