/*
 * Runs a login sequence on a TaskQueue. start() cancels earlier requests, queues the token request
 * and passes its outcome to the listener, whose onDone continues to success handling or
 * completion. On success an FCM token registration may be queued, and the queue is rerun with
 * scheduledTask, which either checks plan status or finishes. Plan-status results go through
 * handlePlanStatus, which may delay them through the Scheduler, then onLoginFinished and
 * onLoginDone, which reports to the listener and clears running. The attach methods should run
 * before start(), since start reads loginApi and listener.
 */
package app.login

import api.request.RegisterRequest
import app.analytics.AnalyticsTracker
import app.analytics.FcmHelper
import app.api.request.TokenRequest
import app.ralvoria.UserInfoRequest
import app.cooperation.PlanStatusApi
import app.cooperation.PlanStatusRequest
import app.di2.AppService
import app.dialog.TaskQueue
import app.net.BaseRequest
import session.UserSession
import com.brivalor.video.KVAppBase
import app.raltenia.playback.Logger

class LoginManager : LoginFlow {

    private val tag = LoginManager::class.java.simpleName
    private val queue: TaskQueue = TaskQueue()
    private var listener: LoginFlow.Listener? = null
    private var retryHandler: Scheduler? = null
    private var loginCallback: (() -> Unit)? = null
    private var registerTask: RegisterRequest? = null
    private var planTask: UserInfoRequest? = null
    private var loginApi: TokenRequest? = null
    /**
     * True from start() until onLoginDone() or cancel().
     */
    var running: Boolean = false
        private set

    fun attachListener(handler: LoginFlow.Listener) {
        listener = handler
    }

    fun attachLoginCallback(callback: () -> Unit) {
        loginCallback = callback
    }

    fun attachRetryHandler(handler: Scheduler) {
        retryHandler = handler
    }

    fun attachLoginApi(loginAPI: TokenRequest) {
        loginApi = loginAPI
    }

    /**
     * Stops the flow without calling the listener's onComplete.
     */
    override fun cancel() {
        running = false
        Logger.debug(tag, "cancel")
        cancelAll()
    }

    /**
     * Runs when the post-login queue finishes. Task state 1 counts as success, as in start(). When
     * the churn controller's session is queued, plan status is checked; otherwise the flow
     * completes.
     */
    private val scheduledTask = TaskQueue.Callback {
        if (queue.containsTask(registerTask) && queue.getTaskState(registerTask) == 1) {
            onGcmCompleted()
        }

        if (queue.containsTask(UserSession.churnFlowController?.session)) {
            checkPlanStatus()
        } else {
            onLoginDone()
        }
    }

    /**
     * Queues registration only when FcmHelper allows it; otherwise the queue may stay empty and
     * onLoginSuccess finishes at once.
     */
    private fun registerFcmToken() {
        if (FcmHelper.canSendToken()) {
            registerTask = FcmHelper.createTokenRequest(AppService.registerId)
            queue.addTask(registerTask)
            Logger.debug(FcmHelper.TAG, "addSendGCMRegisterIdAPI(), send KVService.registerId: " + AppService.registerId)
        } else {
            Logger.debug(FcmHelper.TAG, "addSendGCMRegisterIdAPI(), no need to send KVService.registerId")
        }
    }

    private fun onGcmCompleted() {
        FcmHelper.updateRegistration()
        Logger.debug(
            FcmHelper.TAG,
            "mLoginPostActionListener, send FCM token to the server successfully, send KVService.registerId: ${AppService.registerId}"
        )
    }

    private fun cancelRequest(request: BaseRequest?) {
        if (request != null) {
            request.cancel()
        }
    }

    /**
     * Cancels the three tracked requests and empties the queue; the fields keep their references.
     */
    private fun cancelAll() {
        cancelRequest(loginApi)
        cancelRequest(planTask)
        cancelRequest(registerTask)
        queue.clear()
    }

    /**
     * Runs only when plan status failed; it resets the device id and name to empty values.
     */
    private fun clearRegisterId() {
        AppService.ServiceState2.updateDeviceIdAndName("", "")
    }

    /**
     * cancelAll() runs first so a restart doesn't leave earlier requests running; the queue
     * callback is replaced below.
     */
    fun start() {
        running = true
        cancelAll()

        queue.addTask(loginApi)
        queue.setCallback {
            // The queue's progress value is passed to the listener as its errCode argument.
            val state = queue.getTaskState(loginApi) == 1
            listener?.onLoginRequest(loginApi, state, queue.getTaskProgress(loginApi)) {
                when (state) {
                    true -> onLoginSuccess()
                    else -> handleLoginSkipped()
                }
            }
        }
        queue.startAll()
    }

    private fun handleLoginSkipped() {
        onLoginDone()
    }

    /**
     * A successful status with a retryHandler present is passed to the listener through the
     * Scheduler, with planStatus as its first argument. A failure, or a missing handler, reaches
     * the listener at once. For example, isSuccess false skips the inner branch even with a
     * handler.
     */
    fun handlePlanStatus(planStatus: Int, isSuccess: Boolean, errCode: Int) {
        retryHandler?.let {
            if (isSuccess) {
                it.schedule(planStatus) {
                    listener?.onPlanStatus(planStatus, isSuccess, errCode) {
                        onLoginFinished(isSuccess)
                    }
                }
                return
            }
        }
        listener?.onPlanStatus(planStatus, isSuccess, errCode) {
            onLoginFinished(isSuccess)
        }
    }

    /**
     * cancelAll() removes the finished login task before follow-up work is queued. loginCallback
     * runs before the emptiness check, so any task it queues is counted.
     */
    private fun onLoginSuccess() {
        cancelAll()
        registerFcmToken()
        loginCallback?.invoke()
        when (queue.getTasks().isEmpty()) {
            true -> onLoginDone()
            else -> {
                queue.setCallback(scheduledTask)
                queue.startAll()
            }
        }
    }

    private fun onLoginFinished(success: Boolean) {
        if (!success) {
            clearRegisterId()
        }
        onLoginDone()
    }

    /**
     * onComplete gets true whenever a token is present, whatever the earlier steps returned.
     */
    private fun onLoginDone() {
        listener?.onComplete(!TokenRequest.isTokenMissing())
        running = false
        AnalyticsTracker.sendLoginCheck()
    }

    private fun checkPlanStatus() {
        // Without a churn controller there is no plan check, so login completes here.
        val planApi = UserSession.churnFlowController ?: return onLoginDone()
        // State and progress come from the plan request already in the queue, not from the
        // check started below.
        val isCompleted = queue.getTaskState(planApi.session) == 1
        val progress = queue.getTaskProgress(planApi.session)
        // A result is treated as success; a status change is treated as failure with planStatus 4
        // and the status as errCode.
        val request = PlanStatusRequest(object : PlanStatusApi.Callback {
            override fun onResultChanged(result: Int) {
                Logger.debug(tag, "handlePlanStatus onAPIComplete: PlanStatus $result")
                handlePlanStatus(result, true, 0)
            }

            override fun onStatusChanged(status: Int) {
                Logger.error(tag, "handlePlanStatus onAPIError: errorCode $status")
                handlePlanStatus(4, false, status)
            }
        })

        // The cast throws unless the app context is a KVAppBase; the current activity may be null.
        val activityRef = KVAppBase.getAppContext() as KVAppBase
        val activity = activityRef.getCurrentActivity()
        UserSession.requestPlanStatus(request, activity, activity?.javaClass)
        // Stored so cancelAll() can cancel it.
        planTask = planApi.session

        if (isCompleted) {
            planApi.listener?.onCompleted()
        } else {
            planApi.listener?.onStatus(progress)
        }
    }
}
