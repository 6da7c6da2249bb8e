/*
 * Models launch and login progress as a closed hierarchy of events, where each variant is either a
 * plain marker object or carries data and callbacks for whoever handles it. AppEvent, LaunchEvent,
 * LoginEvent and LoginDialogError are sealed, so a `when` over them used as an expression must
 * cover every subclass, and adding a variant forces each such handler to be updated.
 */
package app.state2

import api.request.NotificationRequest

sealed class AppEvent {

    sealed class LaunchEvent : AppEvent() {
        /**
         * Data classes include their Function0 callbacks in equals and hashCode, so two events
         * with the same URL but different lambda instances compare unequal.
         */
        data class AvailableUpdate(
            val updateUrl: String,
            val action: Function0<Unit>
        ) : LaunchEvent()

        data class ForceUpdate(
            val updateUrl: String
        ) : LaunchEvent()

        /**
         * These are singleton objects, so they carry no payload and every use compares equal.
         */
        object LaunchIdle : LaunchEvent()
        object LaunchRetry : LaunchEvent()
        data class LaunchError(
            val action: Function0<Unit>
        ) : LaunchEvent()

        data class LaunchFinish(val isNeedLogin: Boolean) : LaunchEvent()
        object LaunchWaiting : LaunchEvent()
        object LaunchLoading : LaunchEvent()
        data class ShowEula(
            val content: String,
            val version: Int,
            val action: Function0<Unit>
        ) : LaunchEvent()

        /**
         * notice is nullable even when isSuccess is true, because the shown code does not tie the
         * two fields together, so handlers must cope with a missing message.
         */
        data class ShowKDDINotice(
            val isSuccess: Boolean,
            val notice: NotificationRequest.NotificationMessage?,
            val action: Function0<Unit>
        ) : LaunchEvent()
    }

    sealed class LoginEvent : AppEvent() {

        data class AuIdLogout(
            val action: Function0<Unit>
        ) : LoginEvent()

        data class AuthorizationError(
            val autoRetry: Boolean
        ) : LoginEvent()

        data class BrowserNotSupportCustomChromeTab(
            val postAction: Function0<Unit>
        ) : LoginEvent()

        data class EmailHasBeenUpdated(
            val postAction: Function0<Unit>
        ) : LoginEvent()

        data class GoogleSignInFailedWithKCCS(
            val postAction: Function0<Unit>
        ) : LoginEvent()

        object LoginIdle : LoginEvent()
        object LoginWaiting : LoginEvent()

        /**
         * Each subclass passes its own positive and cancel callbacks up to this base, so a handler
         * can call positiveAction or cancelAction on any dialog error without matching the exact
         * subclass.
         */
        sealed class LoginDialogError(
            val positiveAction: Function0<Unit>,
            val cancelAction: Function0<Unit>
        ) : LoginEvent() {
            data class DefaultError(
                val positive: Function0<Unit>,
                val cancel: Function0<Unit>
            ) : LoginDialogError(positive, cancel)

            data class UserMeError(
                val positive: Function0<Unit>,
                val cancel: Function0<Unit>
            ) : LoginDialogError(positive, cancel)

            data class WebLoginFailed(
                val positive: Function0<Unit>,
                val cancel: Function0<Unit>
            ) : LoginDialogError(positive, cancel)

            data class WithErrorCode(
                val errorCode: Int,
                val positive: Function0<Unit>,
                val cancel: Function0<Unit>
            ) : LoginDialogError(positive, cancel)

            data class WithMessage(
                val message: String?,
                val positive: Function0<Unit>,
                val cancel: Function0<Unit>
            ) : LoginDialogError(positive, cancel)
        }


        data class LoginFinish(
            val success: Boolean
        ) : LoginEvent()

        object LoginStartup : LoginEvent()
        object LoginLoading : LoginEvent()
        object LoginDone : LoginEvent()

        data class KCCSSystemMaintenanceError(
            val postAction: Function0<Unit>
        ) : LoginEvent()
    }
}
