/*
 * Contract for a login controller that also receives activity lifecycle callbacks. It exposes the
 * current phase, in-progress queries and login, logout and cancel actions, and publishes auth
 * events on the state subject.
 */
package app.login

import io.reactivex.subjects.Subject
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import ui.event.AuthEvent

interface LoginLifecycle : Application.ActivityLifecycleCallbacks {

    /**
     * Defaults to the single shared subject in SharedLoginState. Every implementation that
     * doesn't override this publishes to the same stream.
     */
    val state: Subject<AuthEvent>
        get() = SharedLoginState.stateSubject

    val isEnabled: Boolean

    fun currentPhase(): LoginType

    fun reset()

    /**
     * The launcher and params are optional; both default to null.
     */
    fun login(activity: Activity, launcher: ActivityResultLauncher<Intent>? = null, params: Bundle? = null)

    fun logout2()

    fun cancel()

    fun setSilent(silent: Boolean)

    fun isLoginInProgress(): Boolean

    fun isReLoginInProgress(): Boolean

    fun isLogoutInProgress(): Boolean

    fun isPendingRetry(): Boolean

    fun setLoginRequired(required: Boolean)

    /**
     * Exactly one of these holds at a time; NONE means no login, re-login or logout is running.
     */
    enum class LoginState {
        NONE,
        LOGIN_IN_PROGRESS,
        RE_LOGIN_IN_PROGRESS,
        LOGOUT_IN_PROGRESS
    }
}
