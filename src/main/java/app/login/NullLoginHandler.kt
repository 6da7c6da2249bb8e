/*
 * No-op LoginLifecycle. It reports phase NONE and nothing in progress, ignores every action and
 * lifecycle callback, and publishes to the shared state subject through the interface default.
 */
package app.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher

class NullLoginHandler : LoginLifecycle {

    /**
     * Stays true unless a caller sets it, even though nothing acts on it here.
     */
    override var isEnabled: Boolean = true

    // no-op
    override fun currentPhase() = LoginType.NONE
    override fun isLoginInProgress() = false
    override fun isReLoginInProgress() = false
    override fun isLogoutInProgress() = false
    override fun reset()= Unit
    override fun login(activity: Activity, loginLauncher: ActivityResultLauncher<Intent>?, extras: Bundle?) = Unit
    override fun logout2() = Unit
    override fun isPendingRetry() = false

    // no-op
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit

    override fun setLoginRequired(required: Boolean) {}
    override fun setSilent(silent: Boolean) {}
    override fun cancel() {}
}
