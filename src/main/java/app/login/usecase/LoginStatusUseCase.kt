package app.login.usecase

import login.account.LoginRepository

class LoginStatusUseCase(private val loginRepository: LoginRepository) {

    /**
     * 是否已登入
     */
    fun isLoggedIn(): Boolean {
        // The answer comes straight from the repository's sign-in state.
        return loginRepository.isSignedIn()
    }
}
