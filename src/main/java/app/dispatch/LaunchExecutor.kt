/*
 * Declares the launch-check contract shared by both executors: control through execute, cancel and
 * retryAfter, state through isRunning and isCancelled, and a LaunchListener that receives one
 * callback per check.
 */
package app.dispatch

import io.reactivex.subjects.Subject
import app.api.request.EulaRequest
import app.api.request.HdrSupportRequest
import app.api.request.SystemStatusRequest
import api.request.NoticeRequest
import app.update.UpdateController
import ui.event.AppUiEvent

interface LaunchExecutor {
    fun setListener(listener: LaunchListener)
    fun isCancelled(): Boolean
    fun getResultFlow(): Subject<AppUiEvent>
    fun execute()
    fun cancel()
    fun retryAfter(delayTime: Long)
    fun isRunning(): Boolean

    /**
     * Each check callback gets an onLoaded to continue the sequence; onEncodeTask takes onStop and
     * onRetry instead, and no progress value.
     */
    interface LaunchListener {
        fun onFileTask(task: SystemStatusRequest, isCompleted: Boolean, progress: Int, onLoaded: () -> Unit)
        fun onCheckTask(task: UpdateController, isCompleted: Boolean, progress: Int, onLoaded: () -> Unit)
        fun onVerifyTask(task: NoticeRequest, isCompleted: Boolean, progress: Int, onLoaded: () -> Unit)
        fun onBatchTask(task: EulaRequest, isCompleted: Boolean, progress: Int, onLoaded: () -> Unit)
        fun onEncodeTask(task: HdrSupportRequest, isCompleted: Boolean, onStop: () -> Unit, onRetry: () -> Unit)
        fun onAttached(executor: LaunchExecutor)
        fun onAllDone()
    }
}
