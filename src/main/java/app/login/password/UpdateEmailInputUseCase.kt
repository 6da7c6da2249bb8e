/*
 * Produces validation states for the email-update form as a two-entry list. Index 0 comes from the
 * email verifier, and index 1 is the password field's state, computed here. Unlike the other form
 * use cases, this one does not send the password through a verifier.
 */
package app.login.password

import app.login.signup.VerifyEmailUseCase
import kotlinx.coroutines.CoroutineDispatcher
import password.validation.TelasaIdComponent
import password.validation.TelasaIdComponentState
import password.validation.TelasaIdInputBundle
import usecase.UseCase

class UpdateEmailInputUseCase(
    private val verifyEmailInputUseCase: VerifyEmailUseCase,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<UpdateEmailInputUseCase.Param, List<TelasaIdComponentState>>(defaultDispatcher)
{
    override suspend fun runInternal(param: Param): List<TelasaIdComponentState> {
        val result = mutableListOf<TelasaIdComponentState>()
        result.add(verifyEmailInputUseCase.run(VerifyEmailUseCase.Param(param.inputBundle)))
        // The password field's state depends only on whether anything has been entered
        result.add(
            if (param.inputBundle.password.isNotEmpty()) {
                // No length or content rule applies here, so a single character such as "a" is
                // enough for Valid.
                TelasaIdComponentState.Valid(TelasaIdComponent.PASSWORD)
            } else {
                TelasaIdComponentState.Empty(TelasaIdComponent.PASSWORD)
            }
        )
        return result
    }

    data class Param(
        val inputBundle: TelasaIdInputBundle
    )
}
