/*
 * Exposes the repository's signed-in state as one yes/no query.
 */
package app.login.usecase

import login.account.AccountApi

class LoginStatusUseCase(private val loginRepository: AccountApi) {

    /**
     * 是否已登入
     */
    fun isLoggedIn(): Boolean {
        return loginRepository.isSignedIn()
    }
}
