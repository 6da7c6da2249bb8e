/*
 * Acts as a RequestManager whose send and remove calls do nothing, and exposes an AuthEvent
 * stream.
 */
package app.login

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import app.net.BaseRequest
import ui.event.AuthEvent
import api.request.AuthenticatedRequest
import api.request.AuthenticatedRequest.RequestManager

class LoginStateHolder : RequestManager {

    override fun sendRequest(
        api: AuthenticatedRequest,
        loginListener: BaseRequest.Listener,
        userData: Int
    ) {
    }

    override fun removeRequest(listener: BaseRequest.Listener) {
    }

    /**
     * A PublishSubject replays nothing, so a subscriber that joins late misses earlier events.
     */
    val stateStream: Subject<AuthEvent> = PublishSubject.create()
}
