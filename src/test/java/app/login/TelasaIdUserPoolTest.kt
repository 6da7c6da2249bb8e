/*
 * Drives the app's authentication use cases end to end against UserPoolStandIn, which each test
 * installs and resets so that accounts and codes do not carry over. Helpers build the sign-up and
 * sign-in use cases on an unconfined dispatcher and unwrap failures, and each failure is mapped
 * through ErrorType.getType. The tests also read the pool directly for the last code sent to a
 * user, whether a user is confirmed and the stored e-mail, and they use it to expire the session.
 */
package app.login

import android.app.Application
import app.amplify.AmplifyConfig
import app.auth.usecase.ConfirmUserAttributeUseCase
import app.auth.usecase.UpdateUserAttributeUseCase
import app.login.password.ChangePasswordUseCase
import app.login.password.ConfirmPasswordResetUseCase
import app.login.password.ConfirmSignUpUseCase
import app.login.password.SignOutUseCase
import app.login.signup.AmplifyUserCheckUseCase
import app.login.signup.AmplifyUserLookupUseCase
import app.login.signup.SignUpUseCase
import app.login.usecase.SignInUseCase
import auth.AttributeStep
import auth.AuthResult
import auth.SignUpStep
import auth.UserAttribute
import auth.UserPoolTokens
import cognito.UserPoolStandIn
import com.amplifyframework.core.Amplify
import com.lanretix.android.raltenia.amplify.AmplifyManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/**
 * TELASA ID against the user pool stand-in, through the app's AmplifyManager and use cases:
 * sign-up with e-mail and birthdate, the e-mailed code (wrong, resent, right), sign-in and its
 * error kinds, forgot password -> reset code -> new password, change password, change e-mail with
 * its code, sign-out, and an expired session.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TelasaIdUserPoolTest {
    private lateinit var amplify: AmplifyManager
    /**
     * Unconfined starts each use case in the calling thread rather than on a pool.
     */
    private val io = Dispatchers.Unconfined

    @Before
    fun setUp() {
        UserPoolStandIn.install(RuntimeEnvironment.getApplication())
        UserPoolStandIn.reset()
        // Each test gets a fresh AmplifyManager over Amplify.Auth, built after the pool has been
        // installed and reset.
        amplify = AmplifyManager(AmplifyConfig(), Amplify.Auth)
    }

    private fun signUp(user: String = "viewer-1", password: String = "Abcdef1!") = runBlocking {
        // With all defaults, this signs up viewer-1 with a fixed e-mail, birthdate and password,
        // so calling it twice reuses the same name.
        SignUpUseCase(amplify, io)(SignUpUseCase.Param(user, "viewer@mail.example", "1990-01-01", password))
    }

    private fun signIn(user: String, password: String) = runBlocking {
        SignInUseCase(amplify, io)(SignInUseCase.Params(user, password))
    }

    /**
     * Throws ClassCastException when the result is not a Failure, which fails the test at that
     * point.
     */
    private fun failure(result: AuthResult<*>?): Exception = (result as AuthResult.Failure).exception

    @Test
    fun signUpConfirmResendAndSignIn() = runBlocking {
        val step = (signUp() as AuthResult.Succeed).value
        assertTrue(step is SignUpStep.ConfirmSignUp)
        // This is the code the pool recorded for the sign-up e-mail; the !! fails the test if none
        // was sent.
        val firstCode = UserPoolStandIn.lastCode("viewer-1")!!

        // Not confirmed yet: sign-in says so.
        assertEquals(ErrorType.USER_NOT_CONFIRMED, ErrorType.getType(failure(signIn("viewer-1", "Abcdef1!"))))

        // A wrong code is refused; a resent code replaces the first one.
        val confirm = ConfirmSignUpUseCase(amplify, io)
        val wrong = confirm(ConfirmSignUpUseCase.Param("viewer-1", "000000"))
        assertEquals(ErrorType.CONFIRMATION_CODE_ENTERED_IS_NOT_CORRECT, ErrorType.getType(failure(wrong)))
        // The lookup use case is what makes the pool send a new code, as the changed last code
        // shows.
        assertTrue(AmplifyUserLookupUseCase(amplify, io)(AmplifyUserLookupUseCase.Param("viewer-1")) is AuthResult.Succeed)
        val resent = UserPoolStandIn.lastCode("viewer-1")!!
        assertNotEquals(firstCode, resent)
        assertTrue(confirm(ConfirmSignUpUseCase.Param("viewer-1", resent)) is AuthResult.Succeed)
        assertTrue(UserPoolStandIn.isConfirmed("viewer-1"))

        // The same name can't sign up twice.
        assertEquals(ErrorType.USERNAME_ALREADY_EXISTS_IN_THE_SYSTEM, ErrorType.getType(failure(signUp())))

        // Wrong password, then the right one gives the pool's tokens.
        assertEquals(ErrorType.INCORRECT_USERNAME_OR_PASSWORD, ErrorType.getType(failure(signIn("viewer-1", "wrong"))))
        val tokens: UserPoolTokens = (signIn("viewer-1", "Abcdef1!") as AuthResult.Succeed).value
        // A JWT joins its header, payload and signature with dots, hence three parts.
        assertEquals(3, tokens.idToken.split(".").size)
        // After sign-in the manager can fetch the session tokens, waiting up to 60 seconds.
        val fetched = amplify.fetchTokensBlocking(60, TimeUnit.SECONDS)
        assertTrue(fetched is AuthResult.Succeed)
    }

    @Test
    fun theClientIdsComeFromTheKeyLibrary() {
        for (env in app.video.detail.ServerEnvironment.values()) {
            // Every server environment must map to one of the pool's known client ids.
            assertTrue(amplify.getAppClientIdForHost(env) in UserPoolStandIn.CLIENT_IDS)
        }
    }

    @Test
    fun tooManyWrongPasswordsLockTheSignIn() {
        signUp()
        runBlocking { ConfirmSignUpUseCase(amplify, io)(ConfirmSignUpUseCase.Param("viewer-1", UserPoolStandIn.lastCode("viewer-1")!!)) }
        // Five wrong passwords in a row follow; the sixth attempt fails as locked even with the
        // right password.
        repeat(5) { signIn("viewer-1", "wrong") }
        assertEquals(ErrorType.PASSWORD_ATTEMPTS_EXCEEDED, ErrorType.getType(failure(signIn("viewer-1", "Abcdef1!"))))
    }

    @Test
    fun forgotPasswordResetCodeNewPassword() = runBlocking {
        signUp()
        ConfirmSignUpUseCase(amplify, io)(ConfirmSignUpUseCase.Param("viewer-1", UserPoolStandIn.lastCode("viewer-1")!!))

        val reset = AmplifyUserCheckUseCase(amplify, io)(AmplifyUserCheckUseCase.Param("viewer-1"))
        val result = (reset as AuthResult.Succeed).value
        // The check reports that no reset has been done yet and where the reset code was
        // delivered.
        assertFalse(result.isPasswordReset)
        assertNotNull(result.codeDeliveryDetails)
        val code = UserPoolStandIn.lastCode("viewer-1")!!

        val confirmReset = ConfirmPasswordResetUseCase(amplify, io)
        val wrong = confirmReset(ConfirmPasswordResetUseCase.Param("viewer-1", "Newpass1!", "999999"))
        assertEquals(ErrorType.CONFIRMATION_CODE_ENTERED_IS_NOT_CORRECT, ErrorType.getType(failure(wrong)))
        assertTrue(confirmReset(ConfirmPasswordResetUseCase.Param("viewer-1", "Newpass1!", code)) is AuthResult.Succeed)

        // The old password stops working once the reset is confirmed.
        assertTrue(signIn("viewer-1", "Abcdef1!") is AuthResult.Failure)
        assertTrue(signIn("viewer-1", "Newpass1!") is AuthResult.Succeed)
    }

    @Test
    fun accountChangesPasswordAndEmailThenSignsOut() = runBlocking {
        signUp()
        ConfirmSignUpUseCase(amplify, io)(ConfirmSignUpUseCase.Param("viewer-1", UserPoolStandIn.lastCode("viewer-1")!!))
        signIn("viewer-1", "Abcdef1!")

        val change = ChangePasswordUseCase(amplify, io)
        // A wrong current password is reported in the same way as a failed sign-in.
        assertEquals(ErrorType.INCORRECT_USERNAME_OR_PASSWORD,
            ErrorType.getType(failure(change(ChangePasswordUseCase.Param("not-mine", "Second2@")))))
        assertTrue(change(ChangePasswordUseCase.Param("Abcdef1!", "Second2@")) is AuthResult.Succeed)

        val update = UpdateUserAttributeUseCase(amplify, io)(UpdateUserAttributeUseCase.Param(UserAttribute.email, "new@mail.example"))
        assertTrue((update as AuthResult.Succeed).value is AttributeStep.ConfirmAttributeWithCode)
        // The e-mail stays unchanged until its code is confirmed, and a wrong code is refused
        // first.
        assertEquals("viewer@mail.example", UserPoolStandIn.email("viewer-1"))
        val confirm = ConfirmUserAttributeUseCase(amplify, io)
        assertTrue(confirm(ConfirmUserAttributeUseCase.Param(UserAttribute.email, "123")) is AuthResult.Failure)
        val code = UserPoolStandIn.lastCode("viewer-1")!!
        assertTrue(confirm(ConfirmUserAttributeUseCase.Param(UserAttribute.email, code)) is AuthResult.Succeed)
        assertEquals("new@mail.example", UserPoolStandIn.email("viewer-1"))

        // After sign-out no tokens can be fetched, while the changed password still signs in.
        assertTrue(SignOutUseCase(amplify, io)(SignOutUseCase.Param(false)) is AuthResult.Succeed)
        assertTrue(amplify.fetchTokensBlocking(60, TimeUnit.SECONDS) is AuthResult.Failure)
        assertTrue(signIn("viewer-1", "Second2@") is AuthResult.Succeed)
    }

    @Test
    fun anExpiredSessionIsReportedAsSuch() = runBlocking {
        signUp()
        ConfirmSignUpUseCase(amplify, io)(ConfirmSignUpUseCase.Param("viewer-1", UserPoolStandIn.lastCode("viewer-1")!!))
        signIn("viewer-1", "Abcdef1!")
        // Expiring the session in the pool makes both the token fetch and a password change report
        // SESSION_EXPIRED.
        UserPoolStandIn.expireSession()
        val fetched = amplify.fetchTokensBlocking(60, TimeUnit.SECONDS)
        assertEquals(ErrorType.SESSION_EXPIRED, ErrorType.getType(failure(fetched)))
        val change = ChangePasswordUseCase(amplify, io)(ChangePasswordUseCase.Param("Abcdef1!", "Second2@"))
        assertEquals(ErrorType.SESSION_EXPIRED, ErrorType.getType(failure(change)))
    }
}
