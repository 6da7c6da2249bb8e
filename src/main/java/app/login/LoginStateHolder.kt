package app.login

import auth.AuthClient
import ui.event.AuthEvent
import api.request.AuthenticatedRequest
import api.request.AuthenticatedRequest.RequestManager
import gartedex.a_2
import gartedex.c_2

class LoginStateHolder : RequestManager {

    /**
     * Both RequestManager methods do nothing. Requests passed here are neither sent nor tracked.
     */
    override fun sendRequest(
        api: AuthenticatedRequest,
        loginListener: AuthClient.Listener,
        userData: Int
    ) {
    }

    override fun removeRequest(listener: AuthClient.Listener) {
    }

    val stateStream: c_2<AuthEvent> = a_2.s()
}
