/*
 * Turns login-flow callbacks into AuthEvent emissions on the shared subject and into
 * LoginLifecycle flag updates. onPlanStatus stores the source that onComplete checks later, so the
 * order of callbacks decides whether a PostLogout event is sent. Successful steps run the pending
 * runnable. Failed steps mostly show a DefaultError dialog whose positive action calls onReLogin
 * and whose cancel runs the pending runnable. Error code -102 is split further by the request's
 * resultCode.
 */
package app.login2

import io.reactivex.subjects.Subject
import app.api.request.TokenRequest
import app.login.LoginFlow
import app.login.LoginLifecycle
import app.login.LoginType
import app.prefs.SettingsPrefs
import app.raltenia.playback.DuplicateEmailState
import app.raltenia.playback.Logger
import ui.event.AuthEvent

class LoginResultHandler(
    val loginManager: LoginLifecycle,
    private val state: Subject<AuthEvent>,
    val onReLogin: () -> Unit,
) : LoginFlow.Listener {
    /**
     * Written only by onPlanStatus and read by onComplete; it stays 0 until onPlanStatus has run.
     */
    private var loginSource = 0

    override fun onComplete(success: Boolean) {
        Logger.debug(TAG, "handleLoginFinished: success $success")
        if (success) {
            SettingsPrefs.getInstance().setLoginType(LoginType.LOLA)
            DuplicateEmailState.showLoading()
        }
        // Both flags take the value of success, so a failed login clears them and a successful one
        // sets them.
        loginManager.setSilent(success)
        loginManager.setLoginRequired(success)
        // For example, onPlanStatus(source = 1, ...) followed by onComplete(true) or
        // onComplete(false) emits PostLogout(false) either way.
        if (loginSource == 1) {
            state.onNext(AuthEvent.PostLogout(false))
        }
    }

    override fun onPlanStatus(
        source: Int,
        success: Boolean,
        errorCode: Int,
        runnable: Runnable,
    ) {
        loginSource = source
        if (success) {
            runnable?.run()
        } else {
            // This is the same dialog that requestReLogin builds, created inline.
            state.onNext(AuthEvent.DialogError.DefaultError(positive = { onReLogin() }, cancel = { runnable?.run() }))
        }
    }

    override fun onLoginRequest(
        api: TokenRequest?,
        success: Boolean,
        errorCode: Int,
        runnable: Runnable,
    ) {
        Logger.debug(
            TAG,
            "handleLoginAPI: api $api, success $success, errorCode $errorCode, postAction $runnable",
        )
        if (success) {
            runnable?.run()
        } else {
            handleApiError(api, errorCode, runnable)
        }
    }

    private fun requestReLogin(runnable: Runnable?) {
        state.onNext(
            AuthEvent.DialogError.DefaultError(
                positive = { onReLogin() },
                cancel = { runnable?.run() },
            ),
        )
    }

    private fun handleApiError(
        api: TokenRequest?,
        errorCode: Int,
        runnable: Runnable?,
    ) {
        // Only -102 looks at the request's resultCode; any other error code goes straight to the
        // generic re-login dialog.
        when (errorCode) {
            -102 -> {
                // Without a request there is no resultCode to inspect, so the generic dialog is
                // shown.
                if (api == null) {
                    requestReLogin(runnable)
                    return
                }

                when (api.resultCode) {
                    2 -> {
                        state.onNext(AuthEvent.AuthorizationError(true))
                    }

                    3 -> {
                        state.onNext(AuthEvent.AuthorizationError(false))
                    }

                    4 -> {
                        state.onNext(AuthEvent.Reset)
                    }

                    // Unlike the generic dialog, cancel here clears both lifecycle flags and never
                    // runs the pending runnable.
                    5 -> {
                        state.onNext(
                            AuthEvent.DialogError.WithMessage(
                                positive = { onReLogin() },
                                cancel = {
                                    loginManager.setSilent(false)
                                    loginManager.setLoginRequired(false)
                                },
                            ),
                        )
                    }

                    else -> {
                        // Any resultCode other than 2 to 5 falls back to the generic dialog.
                        requestReLogin(runnable)
                    }
                }
            }

            else -> {
                requestReLogin(runnable)
            }
        }
    }

    companion object {
        private val TAG = LoginResultHandler::class.java.simpleName
    }
}
