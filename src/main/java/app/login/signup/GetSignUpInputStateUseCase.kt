/*
 * Builds the sign-up field states by running four verifier use cases on the same input bundle and
 * collecting their results. The list has four entries, in the order email, birthdate, password,
 * repeat password.
 */
package app.login.signup

import kotlinx.coroutines.CoroutineDispatcher
import password.validation.TelasaIdComponentState
import password.validation.TelasaIdInputBundle
import usecase.UseCase

class GetSignUpInputStateUseCase(
    private val verifyEmailInputUseCase: VerifyEmailUseCase,
    private val verifyBirthdateInputUseCase: VerifyBirthdateUseCase,
    private val verifyPasswordInputUseCase: VerifyPasswordUseCase,
    private val verifyRepeatPasswordInputUseCase: VerifyRepeatPasswordUseCase,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<GetSignUpInputStateUseCase.Param, List<TelasaIdComponentState>>(defaultDispatcher) {

    data class Param(val signUpInputBundle: TelasaIdInputBundle)

    /**
     * Each verifier receives the whole bundle, not a single field. They run one after another, so
     * a verifier that throws stops the rest.
     */
    override suspend fun runInternal(param: Param): List<TelasaIdComponentState> =
        mutableListOf<TelasaIdComponentState>().apply {
            verifyEmailInputUseCase.run(VerifyEmailUseCase.Param(param.signUpInputBundle))
                .also(::add)
            verifyBirthdateInputUseCase.run(VerifyBirthdateUseCase.Param(param.signUpInputBundle))
                .also(::add)
            verifyPasswordInputUseCase.run(VerifyPasswordUseCase.Param(param.signUpInputBundle))
                .also(::add)
            verifyRepeatPasswordInputUseCase.run(VerifyRepeatPasswordUseCase.Param(param.signUpInputBundle))
                .also(::add)
        }
}
