/*
 * Receives each launch stage's result from LaunchExecutor and turns it into an AppUiEvent on the
 * executor's result flow, or calls postAction directly so the launch moves on. The executor
 * reference is set through onAttached, and until then every emission is skipped while direct
 * postAction calls still run. Events that need user input carry postAction or retryAction, so the
 * UI resumes the flow.
 */
package app.dispatch

import ui.event.AppUiEvent
import api.request.NoticeRequest
import app.api.request.EulaRequest
import app.api.request.HdrSupportRequest
import app.api.request.SystemStatusRequest
import app.di2.AppService
import app.update.UpdateController

/**
 * アプリ起動フローの各段階実行結果を受けて、UI 側へ通知するリスナー。
 */
class ResultDispatcher : LaunchExecutor.LaunchListener {
    
    /**
     * Stays null until onAttached; while null, every onNext call below is skipped by the safe
     * calls.
     */
    var launchExecutor: LaunchExecutor? = null

    override fun onAttached(launchExecutor: LaunchExecutor) {
        this.launchExecutor = launchExecutor
    }
    
    /**
     * お知らせの確認結果を UI に通知します。
     */
    override fun onVerifyTask(api: NoticeRequest, isSuccess: Boolean, resultCode: Int, postAction: Function0<Unit>) {
        // Emitted whatever isSuccess is; the UI gets isSuccess and postAction and decides how to
        // continue.
        launchExecutor?.getResultFlow()?.onNext(
            ui.event.AppUiEvent.ShowKDDINotice(isSuccess, api.notification, postAction)
        )
    }
    
    /**
     * システムステータスに基づいた動作を構成し、必要に応じて UI に通知します。
     */
    override fun onFileTask(
        api: SystemStatusRequest,
        isSuccess: Boolean,
        resultCode: Int,
        postAction: Function0<Unit>
    ) {
        // 0: 通常, 2 / 3: それぞれ専用の通知, それ以外: 既定の通知
        when (api.status) {
            0 -> postAction()
            // Only status 0 calls postAction here; for 2, 3 or any other value, the method emits
            // an event and leaves postAction uncalled.
            2 -> launchExecutor?.getResultFlow()?.onNext(ui.event.AppUiEvent.Closed)
            3 -> launchExecutor?.getResultFlow()?.onNext(ui.event.AppUiEvent.Retry)
            else -> launchExecutor?.getResultFlow()?.onNext(ui.event.AppUiEvent.Dismissed)
        }
    }
    
    /**
     * EULA（エンドユーザーライセンス契約）の確認結果を処理します。
     */
    override fun onBatchTask(
        api: EulaRequest,
        isSuccess: Boolean,
        resultCode: Int,
        postAction: Function0<Unit>
    ) {
        // Example: with stored version 3, api.id 4 emits ShowEula, while api.id 3 or a failed
        // request goes straight to postAction.
        if (isSuccess && api.id > AppService.components.noticeStore.getEulaVersion()) {
            launchExecutor?.getResultFlow()?.onNext(
                ui.event.AppUiEvent.ShowEula(
                    content = api.content,
                    version = api.id,
                    action = postAction,
                )
            )
        } else {
            postAction()
        }
    }
    
    /**
     * アプリの最小要件・バージョンチェックを処理します。
     */
    override fun onCheckTask(
        versionCheckHelper: UpdateController,
        isSuccess: Boolean,
        resultCode: Int,
        postAction: Function0<Unit>
    ) {
        // Set before the callback calls below. Force update passes no postAction, available update
        // carries it, and the third continues at once.
        versionCheckHelper.setRunnables(
            { launchExecutor?.getResultFlow()?.onNext(ui.event.AppUiEvent.ForceUpdate(versionCheckHelper.taskName)) },
            { launchExecutor?.getResultFlow()?.onNext(ui.event.AppUiEvent.AvailableUpdate(versionCheckHelper.taskName, postAction)) },
            { postAction() },
        )
        if (isSuccess) {
            versionCheckHelper.callback.onCompleted()
        } else {
            // On failure, resultCode is handed to the controller instead of onCompleted.
            versionCheckHelper.callback.onStatus(resultCode)
        }
    }
    
    /**
     * 端末の HDR サポート確認の結果を処理します。
     */
    override fun onEncodeTask(
        api: HdrSupportRequest,
        isSuccess: Boolean,
        postAction: Function0<Unit>,
        retryAction: Function0<Unit>
    ) {
        if (isSuccess) {
            // postAction runs before Pending is emitted. On failure, only retryAction is passed
            // on.
            postAction()
            launchExecutor?.getResultFlow()?.onNext(ui.event.AppUiEvent.Pending)
        } else {
            launchExecutor?.getResultFlow()?.onNext(ui.event.AppUiEvent.LaunchError(retryAction))
        }
    }
    
    /**
     * すべての処理が完了した際の完了通知。
     */
    override fun onAllDone() {
        launchExecutor?.getResultFlow()?.onNext(ui.event.AppUiEvent.Cleared)
    }
    
    companion object {
        val TAG: String = ResultDispatcher::class.java.simpleName
    }
}
