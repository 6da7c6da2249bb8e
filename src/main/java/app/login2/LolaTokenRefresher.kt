/*
 * Handles token-refresh requests by running a LOLa login on the current activity and relaying the
 * result to registered listeners. sendRequest registers the listener, subscribes to
 * loginManager.state and then starts the login. onRefreshResult waits for PostLogin, clears the
 * in-progress flag, disposes the subscription and notifies listeners. While a refresh is running,
 * later requests only add their listener and share the same result.
 */
package app.login2

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable
import api.request.AuthenticatedRequest
import app.login.ListenerSource
import app.login.LoginLifecycle
import app.net.BaseRequest
import com.brivalor.video.KVAppBase
import app.raltenia.playback.Logger
import ui.event.AuthEvent

class LolaTokenRefresher(private val loginManager: LoginLifecycle) : ListenerSource() {
    private var refreshDisposable: Disposable? = null
    private var isRefreshing = false

    override fun sendRequest(
        api: AuthenticatedRequest,
        loginListener: BaseRequest.Listener,
        i: Int,
    ) {
        Logger.debug(TAG, "Refresh LOLa token")
        addListener(loginListener)

        val context = KVAppBase.appContext
        // Assumes the application context is a KVAppBase; any other type throws
        // ClassCastException.
        val activity = (context as KVAppBase).currentActivity
        if (activity == null) {
            // With no activity the login can't run, so listeners are told the current status right
            // away.
            notifyStatus(status)
            return
        }

        // The listener was already added above, so it is notified when the running refresh
        // finishes.
        if (isRefreshing) {
            Logger.warn(TAG, "Refresh access token is running")
            return
        }

        isRefreshing = true
        // The subscription is made before the login starts, so a PostLogin emitted during the
        // login is not missed.
        subscribeRefresh()
        (loginManager as? LoginManager)?.executeLolaLogin(activity = activity, showErrorOnFail = false)
    }

    override fun removeRequest(listener: BaseRequest.Listener) {
        removeListener(listener)
    }

    private fun onRefreshResult(event: AuthEvent) {
        // Other events are ignored and the subscription stays active until a PostLogin arrives.
        if (event is AuthEvent.PostLogin) {
            isRefreshing = false
            refreshDisposable?.dispose()
            if (event.success) {
                notifyCompleted()
            } else {
                notifyStatus(status)
            }
        }
    }

    private fun subscribeRefresh() {
        refreshDisposable =
            loginManager.state
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onRefreshResult(it) }
    }

    companion object {
        private val TAG = LolaTokenRefresher::class.java.simpleName
    }
}
