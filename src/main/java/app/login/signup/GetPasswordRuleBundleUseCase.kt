/*
 * Checks one password string against six rules and returns them as a PasswordRuleBundle. The
 * component in Param picks which string is checked. Each injected rule use case then runs on it in
 * turn, and its result is written into the passed field of the matching PasswordRule member. The
 * bundle returns those same members, so it carries the outcomes.
 */
package app.login.signup

import kotlinx.coroutines.CoroutineDispatcher
import password.validation.PasswordRule
import password.validation.PasswordRuleBundle
import password.validation.TelasaIdComponent
import usecase.UseCase

class GetPasswordRuleBundleUseCase(
    private val checkContainAtLeast8CharactersUseCase: MinLengthUseCase,
    private val checkContainLowerLetterUseCase: LowercaseUseCase,
    private val checkContainNumberUseCase: DigitUseCase,
    private val checkContainSpecialCharacterUseCase: CheckSpecialCharacterUseCase,
    private val checkContainUpperLetterUseCase: UppercaseUseCase,
    private val checkOnlyContainValidCharacterUseCase: PasswordFormatUseCase,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<GetPasswordRuleBundleUseCase.Param, PasswordRuleBundle>(defaultDispatcher) {

    data class Param(
        val component: TelasaIdComponent,
        val oldPassword: String? = null,
        val password: String? = null
    )

    override suspend fun runInternal(param: Param): PasswordRuleBundle {
        /**
         * PASSWORD reads password and OLD_PASSWORD reads oldPassword, while a null field or any
         * other component gives "". For example, OLD_PASSWORD with oldPassword null checks ""
         * against every rule.
         */
        val textToValidate = when (param.component) {
            TelasaIdComponent.PASSWORD -> {
                param.password ?: ""
            }
            TelasaIdComponent.OLD_PASSWORD -> {
                param.oldPassword ?: ""
            }
            else -> ""
        }
        /**
         * Each call overwrites passed on the same PasswordRule members, so results from an earlier
         * run do not survive a later one.
         */
        PasswordRule.ContainsLowerCaseRule.passed = checkContainLowerLetterUseCase.run(LowercaseUseCase.Param(textToValidate))
        PasswordRule.AtLeast8CharactersRule.passed = checkContainAtLeast8CharactersUseCase.run(MinLengthUseCase.Param(textToValidate))
        PasswordRule.ContainsNumberRule.passed = checkContainNumberUseCase.run(DigitUseCase.Param(textToValidate))
        PasswordRule.ContainsSpecialCharacterRule.passed = checkContainSpecialCharacterUseCase.run(CheckSpecialCharacterUseCase.Param(textToValidate))
        PasswordRule.ContainsUpperCaseRule.passed = checkContainUpperLetterUseCase.run(UppercaseUseCase.Param(textToValidate))
        PasswordRule.OnlyValidCharactersRule.passed = checkOnlyContainValidCharacterUseCase.run(PasswordFormatUseCase.Param(textToValidate))
        /**
         * The bundle order is lower, upper, special, number, length, then valid characters, which
         * differs from the check order above.
         */
        return PasswordRuleBundle(
            PasswordRule.ContainsLowerCaseRule,
            PasswordRule.ContainsUpperCaseRule,
            PasswordRule.ContainsSpecialCharacterRule,
            PasswordRule.ContainsNumberRule,
            PasswordRule.AtLeast8CharactersRule,
            PasswordRule.OnlyValidCharactersRule
        )
    }
}
