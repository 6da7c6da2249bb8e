/*
 * Builds the real sign-up and sign-in input-state use cases from their validators on an unconfined
 * dispatcher, and checks the state each form field gets. signUpStates runs the sign-up use case on
 * a bundle and keys the resulting states by field, so each test can assert one field at a time.
 * The password rules are also run through their own bundle use case, to check each rule's passed
 * flag separately.
 */
package app.login.signup

import app.account.validation.BirthdateValidator
import app.account.validation.EmailValidator
import app.account.validation.InputValidator
import app.account.validation.PasswordMatchValidator
import app.account.validation.RequiredFieldValidator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import password.validation.TelasaIdComponent
import password.validation.TelasaIdComponentState
import password.validation.TelasaIdInputBundle

/**
 * The field checks of the TELASA ID forms: empty fields, e-mail form, birthdate, the password rules
 * (lower, upper, digit, special character, 8 characters, only valid characters) and the repeated
 * password, as the sign-up and sign-in screens get them from their use cases.
 */
class SignUpFieldChecksTest {
    private val d = Dispatchers.Unconfined
    /**
     * One rule bundle serves both the password check of the sign-up form and the rule test below.
     */
    private val rules = GetPasswordRuleBundleUseCase(
        MinLengthUseCase(d), LowercaseUseCase(d), DigitUseCase(d), CheckSpecialCharacterUseCase(d),
        UppercaseUseCase(d), PasswordFormatUseCase(d), d
    )

    /**
     * associateBy keeps the last state per field, so a field reported twice would show only its
     * later state.
     */
    private fun signUpStates(bundle: TelasaIdInputBundle) = runBlocking {
        GetSignUpInputStateUseCase(
            VerifyEmailUseCase(EmailValidator(), RequiredFieldValidator(), d),
            VerifyBirthdateUseCase(BirthdateValidator(), RequiredFieldValidator(), d),
            VerifyPasswordUseCase(rules, InputValidator(), RequiredFieldValidator(), d),
            VerifyRepeatPasswordUseCase(PasswordMatchValidator(), RequiredFieldValidator(), d),
            d
        )(GetSignUpInputStateUseCase.Param(bundle)).associateBy { it.telasaIdComponent }
    }

    @Test
    fun emptyFieldsAreReportedEachOnItsOwn() {
        // An empty bundle leaves every field blank, and each field is reported as Empty rather
        // than as a format error.
        val states = signUpStates(TelasaIdInputBundle())
        assertTrue(states[TelasaIdComponent.EMAIL] is TelasaIdComponentState.Empty)
        assertTrue(states[TelasaIdComponent.BIRTHDATE] is TelasaIdComponentState.Empty)
        assertTrue(states[TelasaIdComponent.PASSWORD] is TelasaIdComponentState.Empty)
        assertTrue(states[TelasaIdComponent.REPEAT_PASSWORD] is TelasaIdComponentState.Empty)
    }

    @Test
    fun formatsAndTheRepeatedPasswordAreChecked() {
        val bad = signUpStates(TelasaIdInputBundle(email = "viewer@", birthdate = "yesterday", password = "short", repeatPassword = "other"))
        assertTrue(bad[TelasaIdComponent.EMAIL] is TelasaIdComponentState.InvalidFormat)
        assertTrue(bad[TelasaIdComponent.BIRTHDATE] is TelasaIdComponentState.InvalidFormat)
        assertTrue(bad[TelasaIdComponent.PASSWORD] is TelasaIdComponentState.InvalidFormat)
        // A repeated password that differs is a Mismatch, not a format error, even though the
        // first password is itself invalid.
        assertTrue(bad[TelasaIdComponent.REPEAT_PASSWORD] is TelasaIdComponentState.Mismatch)

        // Birthdates are accepted in the year/month/day form with slashes.
        val good = signUpStates(TelasaIdInputBundle(email = "viewer@mail.example", birthdate = "1990/01/31", password = "Abcdef1!", repeatPassword = "Abcdef1!"))
        good.values.forEach { assertTrue("$it", it is TelasaIdComponentState.Valid) }
    }

    /** A birthdate that is no day of the calendar, or has more after the date, is not a valid one. */
    @Test
    fun aBirthdateMustBeAWholeRealDate() {
        // February 30, month 13 and a trailing character each fail. So the date is checked against
        // the calendar and must fill the whole field.
        for (birthdate in listOf("1990/02/30", "1990/13/01", "1990/01/31x")) {
            val states = signUpStates(TelasaIdInputBundle(birthdate = birthdate))
            assertTrue(birthdate, states[TelasaIdComponent.BIRTHDATE] is TelasaIdComponentState.InvalidFormat)
        }
    }

    @Test
    fun eachPasswordRuleIsItsOwnCheck() = runBlocking {
        fun check(password: String) = runBlocking { rules(GetPasswordRuleBundleUseCase.Param(TelasaIdComponent.PASSWORD, password = password)) }
        // Eight lowercase letters meet the lowercase and length rules and no others.
        val lowerOnly = check("abcdefgh")
        assertTrue(lowerOnly.lowerCaseRule.passed)
        assertFalse(lowerOnly.upperCaseRule.passed)
        assertFalse(lowerOnly.numberRule.passed)
        assertFalse(lowerOnly.specialCharacterRule.passed)
        assertTrue(lowerOnly.lengthRule.passed)
        // Four characters fail the length rule even when every other kind of character is present.
        assertFalse(check("Ab1!").lengthRule.passed)
        val all = check("Abcdef1!")
        assertTrue(all.upperCaseRule.passed && all.numberRule.passed && all.specialCharacterRule.passed && all.validCharactersRule.passed)
        // Appending a Japanese character makes the valid-characters rule fail.
        assertFalse(check("Abcdef1!あ").validCharactersRule.passed)
    }

    @Test
    fun signInNeedsAWellFormedEmailAndSomePassword() = runBlocking {
        val signIn = GetSignInInputStateUseCase(VerifyEmailUseCase(EmailValidator(), RequiredFieldValidator(), d), d)
        // Sign-in yields two states, both Empty for an empty bundle. A one-character password is
        // enough for the second state to be Valid.
        val empty = signIn(GetSignInInputStateUseCase.Param(TelasaIdInputBundle(component = TelasaIdComponent.EMAIL)))
        assertEquals(listOf(TelasaIdComponentState.Empty::class, TelasaIdComponentState.Empty::class), empty.map { it::class })
        val filled = signIn(GetSignInInputStateUseCase.Param(TelasaIdInputBundle(email = "viewer@mail.example", password = "x", component = TelasaIdComponent.EMAIL)))
        assertEquals(listOf(TelasaIdComponentState.Valid::class, TelasaIdComponentState.Valid::class), filled.map { it::class })
    }
}
