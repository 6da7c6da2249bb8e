/*
 * Declares a cancellable login flow and its listener; each result callback gets an onDone runnable
 * that lets the flow continue.
 */
package app.login

import app.api.request.TokenRequest

interface LoginFlow {

    fun cancel()

    interface Listener {
        fun onLoginRequest(request: TokenRequest?, isSuccess: Boolean, errCode: Int, onDone: Runnable)

        fun onPlanStatus(
            planStatus: Int,
            isSuccess: Boolean,
            errCode: Int,
            onDone: Runnable,
        )

        fun onComplete(isLoginAllowance: Boolean)
    }
}
