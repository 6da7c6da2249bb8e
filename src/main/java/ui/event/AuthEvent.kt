package ui.event

/**
 * Every DialogError subclass passes its non-null positive and cancel lambdas to the base class. So
 * positiveAction and cancelAction are never null for the cases declared here; only a new subclass
 * could pass null.
 */
sealed class AuthEvent {

    /**
     * event that auth is pending
     */
    object Reset : AuthEvent()

    /**
     * request to navigate to login page
     */
    object Skipped : AuthEvent()

    /**
     * sent right after login finish,
     * @param success is true if user logged otherwise false
     */
    data class LoginFinish(val success: Boolean) : AuthEvent()

    /**
     * user has cancelled while login
     */
    object Cancelled : AuthEvent()

    /**
     * sent when Google sign-in fails
     */
    data class GoogleSignInFailedWithKCCS(
        val postAction: () -> Unit,
    ) : AuthEvent()

    /**
     * authorization error
     * @param autoRetry whether to retry automatically
     */
    data class AuthorizationError(val autoRetry: Boolean) : AuthEvent()

    /**
     * called after login action finish,
     * @param success: whether login is successful
     */
    data class PostLogin(@get:JvmName("isSuccess") val success: Boolean) : AuthEvent()

    /**
     * called after user has logged out,
     * @param isSessionExpired whether the session is expired or not
     */
    data class PostLogout(val isSessionExpired: Boolean, val debugString: String? = null) : AuthEvent()

    /**
     * request to log out
     */
    data class AuIdLogout(val action: () -> Unit) : AuthEvent()

    /**
     * browser does not support custom chrome tabs
     */
    data class BrowserNotSupportCustomChromeTab(val postAction: () -> Unit) : AuthEvent()

    /**
     * system maintenance error
     */
    data class KCCSSystemMaintenanceError(val postAction: () -> Unit) : AuthEvent()

    /**
     * dialog error event
     */
    sealed class DialogError(
        val positiveAction: (() -> Unit)?,
        val cancelAction: (() -> Unit)?
    ) : AuthEvent() {

        /**
         * display dialog error with message
         * @param message error message
         */
        data class WithMessage(
            val message: String? = null,
            val positive: (() -> Unit),
            val cancel: (() -> Unit)
        ) : DialogError(positive, cancel)

        /**
         * display dialog error with error code
         */
        data class WithErrorCode(
            val errorCode: Int,
            val positive: (() -> Unit),
            val cancel: (() -> Unit)
        ) : DialogError(positive, cancel)

        /**
         * default dialog error
         */
        data class DefaultError(
            val positive: (() -> Unit),
            val cancel: (() -> Unit)
        ) : DialogError(positive, cancel)

        /**
         * dialog when user Me failed
         */
        data class UserMeFailed(
            val positive: (() -> Unit),
            val cancel: (() -> Unit)
        ) : DialogError(positive, cancel)

        /**
         * dialog when web login failed
         */
        data class WebLoginFailed(
            val positive: (() -> Unit),
            val cancel: (() -> Unit)
        ) : DialogError(positive, cancel)
    }

    /**
     * event email has been updated
     */
    data class EmailHasBeenUpdated(val postAction: () -> Unit) : AuthEvent()
}
