/*
 * Builds the sign-in field states in a fixed list order: first the email state from
 * VerifyEmailUseCase, then a password state from a plain emptiness test.
 */
package app.login.signup

import kotlinx.coroutines.CoroutineDispatcher
import password.validation.TelasaIdComponent
import password.validation.TelasaIdComponentState
import password.validation.TelasaIdInputBundle
import usecase.UseCase

class GetSignInInputStateUseCase(
    private val verifyEmailInputUseCase: VerifyEmailUseCase,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<GetSignInInputStateUseCase.Param, List<TelasaIdComponentState>>(defaultDispatcher) {

    data class Param(val signInInputBundle: TelasaIdInputBundle)

    override suspend fun runInternal(param: Param): List<TelasaIdComponentState> =
        mutableListOf<TelasaIdComponentState>().apply {
            verifyEmailInputUseCase.run(VerifyEmailUseCase.Param(param.signInInputBundle)).also(::add)
            /**
             * Only emptiness is checked here and no password rules are applied, so "a" gives Valid
             * and "" gives Empty.
             */
            if (param.signInInputBundle.password.isNotEmpty()) {
                TelasaIdComponentState.Valid(TelasaIdComponent.PASSWORD)
            } else {
                TelasaIdComponentState.Empty(TelasaIdComponent.PASSWORD)
            }.also(::add)
        }
}
