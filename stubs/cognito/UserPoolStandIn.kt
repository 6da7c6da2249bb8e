/*
 * Keeps every user, issued code, pending e-mail change and the signed-in user in companion-object
 * state, so the one plugin instance registered with Amplify and the loopback HTTP endpoint act on
 * the same accounts. Codes are stored per user and purpose and removed when matched, so each code
 * confirms only once, while the newest code per user is also kept for tests to read through
 * lastCode. The session is a current user plus an expiry flag; sign-in and sign-out clear the
 * flag, and expireSession sets it. That state lasts for the JVM and only reset clears it. install
 * registers the plugin only while Auth has no plugin, and startEndpoint starts its server only on
 * its first call.
 */
package cognito

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Base64
import com.amplifyframework.auth.AWSCognitoUserPoolTokens
import com.amplifyframework.auth.AuthCategoryConfiguration
import com.amplifyframework.auth.AuthCodeDeliveryDetails
import com.amplifyframework.auth.AuthDevice
import com.amplifyframework.auth.AuthException
import com.amplifyframework.auth.AuthPlugin
import com.amplifyframework.auth.AuthProvider
import com.amplifyframework.auth.AuthSession
import com.amplifyframework.auth.AuthUser
import com.amplifyframework.auth.AuthUserAttribute
import com.amplifyframework.auth.AuthUserAttributeKey
import com.amplifyframework.auth.cognito.exceptions.service.CodeMismatchException
import com.amplifyframework.auth.cognito.exceptions.service.InvalidParameterException
import com.amplifyframework.auth.cognito.exceptions.service.UserNotConfirmedException
import com.amplifyframework.auth.cognito.exceptions.service.UserNotFoundException
import com.amplifyframework.auth.cognito.exceptions.service.UsernameExistsException
import com.amplifyframework.auth.cognito.result.AWSCognitoAuthSignOutResult
import com.amplifyframework.auth.exceptions.NotAuthorizedException
import com.amplifyframework.auth.exceptions.SessionExpiredException
import com.amplifyframework.auth.exceptions.SignedOutException
import com.amplifyframework.auth.options.AuthConfirmResetPasswordOptions
import com.amplifyframework.auth.options.AuthConfirmSignInOptions
import com.amplifyframework.auth.options.AuthConfirmSignUpOptions
import com.amplifyframework.auth.options.AuthFetchSessionOptions
import com.amplifyframework.auth.options.AuthResendSignUpCodeOptions
import com.amplifyframework.auth.options.AuthResendUserAttributeConfirmationCodeOptions
import com.amplifyframework.auth.options.AuthResetPasswordOptions
import com.amplifyframework.auth.options.AuthSignInOptions
import com.amplifyframework.auth.options.AuthSignOutOptions
import com.amplifyframework.auth.options.AuthSignUpOptions
import com.amplifyframework.auth.options.AuthUpdateUserAttributeOptions
import com.amplifyframework.auth.options.AuthUpdateUserAttributesOptions
import com.amplifyframework.auth.options.AuthWebUISignInOptions
import com.amplifyframework.auth.result.AuthResetPasswordResult
import com.amplifyframework.auth.result.AuthSessionResult
import com.amplifyframework.auth.result.AuthSignInResult
import com.amplifyframework.auth.result.AuthSignOutResult
import com.amplifyframework.auth.result.AuthSignUpResult
import com.amplifyframework.auth.result.AuthUpdateAttributeResult
import com.amplifyframework.auth.result.step.AuthNextResetPasswordStep
import com.amplifyframework.auth.result.step.AuthNextSignInStep
import com.amplifyframework.auth.result.step.AuthNextSignUpStep
import com.amplifyframework.auth.result.step.AuthNextUpdateAttributeStep
import com.amplifyframework.auth.result.step.AuthResetPasswordStep
import com.amplifyframework.auth.result.step.AuthSignInStep
import com.amplifyframework.auth.result.step.AuthSignUpStep
import com.amplifyframework.auth.result.step.AuthUpdateAttributeStep
import com.amplifyframework.core.Action
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.Consumer
import org.json.JSONObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the Cognito user pool that the app reaches through Amplify Auth (the pool, its
 * hosted UI and the app's client ids can't be had here). It is an Amplify Auth plugin that keeps
 * its users in memory: sign-up stores the user and "e-mails" a confirmation code, which a test reads
 * back with [lastCode]; sign-in checks the stored password and hands out JWT-shaped tokens; reset
 * password, password change and e-mail change work on the stored user with the codes it issued.
 * Errors are the Amplify exceptions Cognito's answers turn into. Hosted-UI (Google) sign-in is
 * refused. [install] registers it with `Amplify.Auth`, the category the app's AmplifyManager uses.
 */
class UserPoolStandIn private constructor() : AuthPlugin<Void?>() {

    private class User(val username: String, var password: String, val attributes: MutableMap<String, String>) {
        var confirmed = false
        var failedSignIns = 0
        val sub: String = UUID.randomUUID().toString()
    }

    override fun getPluginKey() = "userPoolStandIn"

    /**
     * The configuration JSON is ignored here, whereas the Cognito plugin reads its user pool and
     * app client settings from it.
     */
    override fun configure(pluginConfiguration: JSONObject, context: Context) = Unit

    override fun getEscapeHatch(): Void? = null

    override fun getVersion() = "1.0"

    override fun signUp(
        username: String, password: String, options: AuthSignUpOptions,
        onSuccess: Consumer<AuthSignUpResult>, onError: Consumer<AuthException>
    ) {
        val existing = users[username]
        if (existing != null && existing.confirmed) {
            return onError.accept(UsernameExistsException(Exception("User already exists")))
        }
        val attributes = options.userAttributes.associate { it.key.keyString to it.value }.toMutableMap()
        val user = User(username, password, attributes)
        users[username] = user
        val details = sendCode(user, PURPOSE_SIGN_UP, attributes["email"].orEmpty())
        onSuccess.accept(AuthSignUpResult(false, AuthNextSignUpStep(AuthSignUpStep.CONFIRM_SIGN_UP_STEP, emptyMap(), details), user.sub))
    }

    override fun confirmSignUp(
        username: String, confirmationCode: String, options: AuthConfirmSignUpOptions,
        onSuccess: Consumer<AuthSignUpResult>, onError: Consumer<AuthException>
    ) = confirmSignUp(username, confirmationCode, onSuccess, onError)

    override fun confirmSignUp(
        username: String, confirmationCode: String,
        onSuccess: Consumer<AuthSignUpResult>, onError: Consumer<AuthException>
    ) {
        val user = users[username] ?: return onError.accept(UserNotFoundException(Exception("Username/client id combination not found.")))
        if (user.confirmed) {
            return onError.accept(NotAuthorizedException(cause = Exception("User cannot be confirmed. Current status is CONFIRMED")))
        }
        if (!takeCode(user, PURPOSE_SIGN_UP, confirmationCode)) {
            return onError.accept(CodeMismatchException(Exception("Invalid verification code provided, please try again.")))
        }
        user.confirmed = true
        onSuccess.accept(AuthSignUpResult(true, AuthNextSignUpStep(AuthSignUpStep.DONE, emptyMap(), null), user.sub))
    }

    override fun resendSignUpCode(
        username: String, options: AuthResendSignUpCodeOptions,
        onSuccess: Consumer<AuthCodeDeliveryDetails>, onError: Consumer<AuthException>
    ) = resendSignUpCode(username, onSuccess, onError)

    override fun resendSignUpCode(
        username: String, onSuccess: Consumer<AuthCodeDeliveryDetails>, onError: Consumer<AuthException>
    ) {
        val user = users[username] ?: return onError.accept(UserNotFoundException(Exception("Username/client id combination not found.")))
        if (user.confirmed) {
            return onError.accept(InvalidParameterException("User is already confirmed.", null))
        }
        onSuccess.accept(sendCode(user, PURPOSE_SIGN_UP, user.attributes["email"].orEmpty()))
    }

    override fun signIn(
        username: String?, password: String?, options: AuthSignInOptions,
        onSuccess: Consumer<AuthSignInResult>, onError: Consumer<AuthException>
    ) = signIn(username, password, onSuccess, onError)

    override fun signIn(
        username: String?, password: String?, onSuccess: Consumer<AuthSignInResult>, onError: Consumer<AuthException>
    ) {
        val user = users[username.orEmpty()]
            ?: return onError.accept(NotAuthorizedException(cause = Exception(INCORRECT)))
        // Unlike Cognito, whose lockout after repeated failed passwords lasts a limited time, this
        // lock stays: a locked user never reaches the successful sign-in that zeroes the count, so
        // only confirmResetPassword clears it.
        if (user.failedSignIns >= MAX_FAILED_SIGN_INS) {
            return onError.accept(NotAuthorizedException(cause = Exception("Password attempts exceeded")))
        }
        if (user.password != password) {
            user.failedSignIns++
            return onError.accept(NotAuthorizedException(cause = Exception(INCORRECT)))
        }
        if (!user.confirmed) {
            return onError.accept(UserNotConfirmedException(Exception("User is not confirmed.")))
        }
        user.failedSignIns = 0
        current = user
        sessionExpired = false
        onSuccess.accept(AuthSignInResult(true, AuthNextSignInStep(AuthSignInStep.DONE, emptyMap(), null, null, null)))
    }

    override fun confirmSignIn(
        challengeResponse: String, options: AuthConfirmSignInOptions,
        onSuccess: Consumer<AuthSignInResult>, onError: Consumer<AuthException>
    ) = confirmSignIn(challengeResponse, onSuccess, onError)

    override fun confirmSignIn(challengeResponse: String, onSuccess: Consumer<AuthSignInResult>, onError: Consumer<AuthException>) =
        onError.accept(notSupported("confirmSignIn"))

    override fun signInWithSocialWebUI(
        provider: AuthProvider, callingActivity: Activity,
        onSuccess: Consumer<AuthSignInResult>, onError: Consumer<AuthException>
    ) = onError.accept(notSupported("the hosted UI"))

    override fun signInWithSocialWebUI(
        provider: AuthProvider, callingActivity: Activity, options: AuthWebUISignInOptions,
        onSuccess: Consumer<AuthSignInResult>, onError: Consumer<AuthException>
    ) = onError.accept(notSupported("the hosted UI"))

    override fun signInWithWebUI(callingActivity: Activity, onSuccess: Consumer<AuthSignInResult>, onError: Consumer<AuthException>) =
        onError.accept(notSupported("the hosted UI"))

    override fun signInWithWebUI(
        callingActivity: Activity, options: AuthWebUISignInOptions,
        onSuccess: Consumer<AuthSignInResult>, onError: Consumer<AuthException>
    ) = onError.accept(notSupported("the hosted UI"))

    override fun handleWebUISignInResponse(intent: Intent?) = Unit

    override fun fetchAuthSession(options: AuthFetchSessionOptions, onSuccess: Consumer<AuthSession>, onError: Consumer<AuthException>) =
        fetchAuthSession(onSuccess, onError)

    override fun fetchAuthSession(onSuccess: Consumer<AuthSession>, onError: Consumer<AuthException>) {
        val user = current
        if (user == null) {
            val signedOut = SignedOutException()
            onSuccess.accept(
                CognitoSessions.session(false, AuthSessionResult.failure(signedOut), AuthSessionResult.failure(signedOut),
                    AuthSessionResult.failure(signedOut), AuthSessionResult.failure(signedOut))
            )
            return
        }
        if (sessionExpired) {
            val expired = SessionExpiredException()
            onSuccess.accept(
                CognitoSessions.session(true, AuthSessionResult.failure(expired), AuthSessionResult.failure(expired),
                    AuthSessionResult.failure(expired), AuthSessionResult.failure(expired))
            )
            return
        }
        val tokens = AWSCognitoUserPoolTokens(token(user, "access"), token(user, "id"), token(user, "refresh"))
        // The identity id here is the user's sub and AWS credentials always fail, whereas the
        // Cognito plugin takes both from an identity pool when one is configured.
        onSuccess.accept(
            CognitoSessions.session(true, AuthSessionResult.success(user.sub), AuthSessionResult.failure(notSupported("AWS credentials")),
                AuthSessionResult.success(user.sub), AuthSessionResult.success(tokens))
        )
    }

    override fun rememberDevice(onSuccess: Action, onError: Consumer<AuthException>) = onError.accept(notSupported("devices"))

    override fun forgetDevice(onSuccess: Action, onError: Consumer<AuthException>) = onError.accept(notSupported("devices"))

    override fun forgetDevice(device: AuthDevice, onSuccess: Action, onError: Consumer<AuthException>) =
        onError.accept(notSupported("devices"))

    override fun fetchDevices(onSuccess: Consumer<List<AuthDevice>>, onError: Consumer<AuthException>) =
        onError.accept(notSupported("devices"))

    override fun resetPassword(
        username: String, options: AuthResetPasswordOptions,
        onSuccess: Consumer<AuthResetPasswordResult>, onError: Consumer<AuthException>
    ) = resetPassword(username, onSuccess, onError)

    override fun resetPassword(username: String, onSuccess: Consumer<AuthResetPasswordResult>, onError: Consumer<AuthException>) {
        val user = users[username] ?: return onError.accept(UserNotFoundException(Exception("Username/client id combination not found.")))
        val details = sendCode(user, PURPOSE_RESET, user.attributes["email"].orEmpty())
        onSuccess.accept(
            AuthResetPasswordResult(false, AuthNextResetPasswordStep(AuthResetPasswordStep.CONFIRM_RESET_PASSWORD_WITH_CODE, emptyMap(), details))
        )
    }

    override fun confirmResetPassword(
        username: String, newPassword: String, confirmationCode: String, options: AuthConfirmResetPasswordOptions,
        onSuccess: Action, onError: Consumer<AuthException>
    ) = confirmResetPassword(username, newPassword, confirmationCode, onSuccess, onError)

    override fun confirmResetPassword(
        username: String, newPassword: String, confirmationCode: String, onSuccess: Action, onError: Consumer<AuthException>
    ) {
        val user = users[username] ?: return onError.accept(UserNotFoundException(Exception("Username/client id combination not found.")))
        if (!takeCode(user, PURPOSE_RESET, confirmationCode)) {
            return onError.accept(CodeMismatchException(Exception("Invalid verification code provided, please try again.")))
        }
        user.password = newPassword
        user.failedSignIns = 0
        onSuccess.call()
    }

    override fun updatePassword(oldPassword: String, newPassword: String, onSuccess: Action, onError: Consumer<AuthException>) {
        val user = signedIn() ?: return onError.accept(if (sessionExpired) SessionExpiredException() else SignedOutException())
        if (user.password != oldPassword) {
            return onError.accept(NotAuthorizedException(cause = Exception(INCORRECT)))
        }
        user.password = newPassword
        onSuccess.call()
    }

    override fun fetchUserAttributes(onSuccess: Consumer<List<AuthUserAttribute>>, onError: Consumer<AuthException>) {
        val user = signedIn() ?: return onError.accept(if (sessionExpired) SessionExpiredException() else SignedOutException())
        val attributes = user.attributes.map { (key, value) -> AuthUserAttribute(AuthUserAttributeKey.custom(key), value) }
        onSuccess.accept(attributes + AuthUserAttribute(AuthUserAttributeKey.custom("sub"), user.sub))
    }

    override fun updateUserAttribute(
        attribute: AuthUserAttribute, options: AuthUpdateUserAttributeOptions,
        onSuccess: Consumer<AuthUpdateAttributeResult>, onError: Consumer<AuthException>
    ) = updateUserAttribute(attribute, onSuccess, onError)

    override fun updateUserAttribute(
        attribute: AuthUserAttribute, onSuccess: Consumer<AuthUpdateAttributeResult>, onError: Consumer<AuthException>
    ) {
        val user = signedIn() ?: return onError.accept(if (sessionExpired) SessionExpiredException() else SignedOutException())
        val key = attribute.key.keyString
        if (key != "email") {
            user.attributes[key] = attribute.value
            return onSuccess.accept(AuthUpdateAttributeResult(true, AuthNextUpdateAttributeStep(AuthUpdateAttributeStep.DONE, emptyMap(), null)))
        }
        pendingEmails[user.username] = attribute.value
        val details = sendCode(user, PURPOSE_ATTRIBUTE + key, attribute.value)
        onSuccess.accept(
            AuthUpdateAttributeResult(false, AuthNextUpdateAttributeStep(AuthUpdateAttributeStep.CONFIRM_ATTRIBUTE_WITH_CODE, emptyMap(), details))
        )
    }

    override fun updateUserAttributes(
        attributes: List<AuthUserAttribute>, options: AuthUpdateUserAttributesOptions,
        onSuccess: Consumer<Map<AuthUserAttributeKey, AuthUpdateAttributeResult>>, onError: Consumer<AuthException>
    ) = onError.accept(notSupported("updateUserAttributes"))

    override fun updateUserAttributes(
        attributes: List<AuthUserAttribute>,
        onSuccess: Consumer<Map<AuthUserAttributeKey, AuthUpdateAttributeResult>>, onError: Consumer<AuthException>
    ) = onError.accept(notSupported("updateUserAttributes"))

    override fun resendUserAttributeConfirmationCode(
        attributeKey: AuthUserAttributeKey, options: AuthResendUserAttributeConfirmationCodeOptions,
        onSuccess: Consumer<AuthCodeDeliveryDetails>, onError: Consumer<AuthException>
    ) = resendUserAttributeConfirmationCode(attributeKey, onSuccess, onError)

    override fun resendUserAttributeConfirmationCode(
        attributeKey: AuthUserAttributeKey, onSuccess: Consumer<AuthCodeDeliveryDetails>, onError: Consumer<AuthException>
    ) {
        val user = signedIn() ?: return onError.accept(if (sessionExpired) SessionExpiredException() else SignedOutException())
        val email = pendingEmails[user.username] ?: return onError.accept(InvalidParameterException("No pending e-mail change.", null))
        onSuccess.accept(sendCode(user, PURPOSE_ATTRIBUTE + attributeKey.keyString, email))
    }

    override fun confirmUserAttribute(
        attributeKey: AuthUserAttributeKey, confirmationCode: String, onSuccess: Action, onError: Consumer<AuthException>
    ) {
        val user = signedIn() ?: return onError.accept(if (sessionExpired) SessionExpiredException() else SignedOutException())
        val email = pendingEmails[user.username]
        if (email == null || !takeCode(user, PURPOSE_ATTRIBUTE + attributeKey.keyString, confirmationCode)) {
            return onError.accept(CodeMismatchException(Exception("Invalid verification code provided, please try again.")))
        }
        pendingEmails.remove(user.username)
        user.attributes[attributeKey.keyString] = email
        onSuccess.call()
    }

    override fun getCurrentUser(onSuccess: Consumer<AuthUser>, onError: Consumer<AuthException>) {
        val user = signedIn() ?: return onError.accept(if (sessionExpired) SessionExpiredException() else SignedOutException())
        onSuccess.accept(AuthUser(user.sub, user.username))
    }

    override fun signOut(onComplete: Consumer<AuthSignOutResult>) {
        current = null
        sessionExpired = false
        onComplete.accept(AWSCognitoAuthSignOutResult.CompleteSignOut)
    }

    override fun signOut(options: AuthSignOutOptions, onComplete: Consumer<AuthSignOutResult>) = signOut(onComplete)

    override fun deleteUser(onSuccess: Action, onError: Consumer<AuthException>) {
        val user = signedIn() ?: return onError.accept(if (sessionExpired) SessionExpiredException() else SignedOutException())
        users.remove(user.username)
        current = null
        onSuccess.call()
    }

    /** The signed-in user whose session is still valid, or null. */
    private fun signedIn(): User? = if (sessionExpired) null else current

    private fun notSupported(what: String) =
        AuthException("$what is not available from the user pool stand-in", "Use the e-mail and password sign-in.")

    /** Issues a new six-digit code for [purpose], replacing the one issued before, and "sends" it. */
    private fun sendCode(user: User, purpose: String, destination: String): AuthCodeDeliveryDetails {
        val code = String.format("%06d", random.nextInt(1_000_000))
        codes[user.username + "/" + purpose] = code
        lastCodes[user.username] = code
        return AuthCodeDeliveryDetails(mask(destination), AuthCodeDeliveryDetails.DeliveryMedium.EMAIL, "email")
    }

    private fun takeCode(user: User, purpose: String, code: String): Boolean =
        codes.remove(user.username + "/" + purpose, code)

    private fun mask(email: String) = email.replace(Regex("(?<=^.)[^@]*"), "***")

    /**
     * Unlike Cognito's signed JWTs, these tokens declare alg none and end in a random UUID instead
     * of a signature, so only their header and claims decode; the claims carry iat as the current
     * epoch second and exp one hour (3600 s) later.
     */
    private fun token(user: User, use: String): String {
        val now = System.currentTimeMillis() / 1000
        val claims = JSONObject()
            .put("sub", user.sub).put("token_use", use).put("cognito:username", user.username)
            .put("email", user.attributes["email"].orEmpty()).put("iat", now).put("exp", now + 3600)
        return base64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64(claims.toString()) + "." + UUID.randomUUID()
    }

    private fun base64(text: String) =
        Base64.encodeToString(text.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)

    companion object {
        private const val INCORRECT = "Incorrect username or password."
        private const val MAX_FAILED_SIGN_INS = 5
        private const val PURPOSE_SIGN_UP = "sign-up"
        private const val PURPOSE_RESET = "reset-password"
        private const val PURPOSE_ATTRIBUTE = "attribute:"

        private val INSTANCE = UserPoolStandIn()
        private val users = ConcurrentHashMap<String, User>()
        private val codes = ConcurrentHashMap<String, String>()
        private val lastCodes = ConcurrentHashMap<String, String>()
        private val pendingEmails = ConcurrentHashMap<String, String>()
        private val random = SecureRandom()

        @Volatile
        private var current: User? = null

        /** Set by [expireSession]: the signed-in user's refresh token has run out. */
        @Volatile
        private var sessionExpired = false

        /**
         * Registers the stand-in as the plugin of `Amplify.Auth` and configures that category,
         * once per JVM (the category is a process-wide singleton and configures only once).
         */
        @JvmStatic
        @Synchronized
        fun install(context: Context) {
            if (Amplify.Auth.plugins.isEmpty()) {
                Amplify.Auth.addPlugin(INSTANCE)
                Amplify.Auth.configure(AuthCategoryConfiguration(), context)
            }
        }

        /** The setting (system property) the app's Cognito API client (AmplifyApiService) reads its endpoint from. */
        const val ENDPOINT_SETTING = "cognito.idp.url"

        /** The app client ids the pool knows (what the app's native key library would hand out, per server). */
        @JvmField
        val CLIENT_IDS = setOf("standin-client-production", "standin-client-staging", "standin-client-demo")

        private var endpoint: HttpServer? = null

        /**
         * Starts the pool's HTTP endpoint (the Cognito identity-provider JSON API, InitiateAuth with
         * USER_PASSWORD_AUTH: what the app calls directly to check a password) once per JVM, on the
         * same users as the plugin, and points the app at it through [ENDPOINT_SETTING].
         */
        @JvmStatic
        @Synchronized
        fun startEndpoint(): String {
            val server = endpoint ?: HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).also {
                it.createContext("/") { x -> answer(x) }
                it.start()
                endpoint = it
            }
            val base = "http://127.0.0.1:" + server.address.port
            System.setProperty(ENDPOINT_SETTING, base)
            return base
        }

        private fun answer(x: HttpExchange) {
            val (status, body) = try {
                initiateAuth(x.requestHeaders.getFirst("X-Amz-Target").orEmpty(), String(x.requestBody.readBytes(), Charsets.UTF_8))
            } catch (e: Exception) {
                400 to cognitoError("InvalidParameterException", e.message ?: "bad request")
            }
            val bytes = body.toByteArray(Charsets.UTF_8)
            x.responseHeaders.set("Content-Type", "application/x-amz-json-1.1")
            x.sendResponseHeaders(status, bytes.size.toLong())
            x.responseBody.use { it.write(bytes) }
            x.close()
        }

        private fun cognitoError(type: String, message: String) =
            JSONObject().put("__type", type).put("message", message).toString()

        private fun initiateAuth(target: String, body: String): Pair<Int, String> {
            // Only InitiateAuth is served, and only for the USER_PASSWORD_AUTH flow; Cognito's
            // other operations get UnknownOperationException here.
            if (target != "AWSCognitoIdentityProviderService.InitiateAuth") {
                return 400 to cognitoError("UnknownOperationException", target)
            }
            val request = JSONObject(body)
            if (request.optString("ClientId") !in CLIENT_IDS) {
                return 400 to cognitoError("ResourceNotFoundException", "User pool client ${request.optString("ClientId")} does not exist.")
            }
            if (request.optString("AuthFlow") != "USER_PASSWORD_AUTH") {
                return 400 to cognitoError("InvalidParameterException", "Auth flow not enabled for this client")
            }
            val parameters = request.optJSONObject("AuthParameters") ?: JSONObject()
            val user = users[parameters.optString("USERNAME")]
            if (user == null || user.password != parameters.optString("PASSWORD")) {
                user?.let { it.failedSignIns++ }
                return 400 to cognitoError("NotAuthorizedException", INCORRECT)
            }
            if (!user.confirmed) {
                return 400 to cognitoError("UserNotConfirmedException", "User is not confirmed.")
            }
            val result = JSONObject()
                .put("AccessToken", INSTANCE.token(user, "access"))
                .put("IdToken", INSTANCE.token(user, "id"))
                .put("RefreshToken", INSTANCE.token(user, "refresh"))
                .put("ExpiresIn", 3600)
                .put("TokenType", "Bearer")
            return 200 to JSONObject().put("AuthenticationResult", result).put("ChallengeParameters", JSONObject()).toString()
        }

        /** Forgets every user, code and session. */
        @JvmStatic
        fun reset() {
            users.clear()
            codes.clear()
            lastCodes.clear()
            pendingEmails.clear()
            current = null
            sessionExpired = false
        }

        /**
         * The signed-in user's session runs out (its refresh token expires or is revoked): sessions
         * fetched afterwards carry SessionExpiredException, and calls that need the session fail
         * with it, until the user signs out or in again.
         */
        @JvmStatic
        fun expireSession() {
            sessionExpired = true
        }

        /** The code last "e-mailed" to [username] (what the user would read in the mail), or null. */
        @JvmStatic
        fun lastCode(username: String): String? = lastCodes[username]

        /** Whether [username] has signed up and confirmed the code. */
        @JvmStatic
        fun isConfirmed(username: String): Boolean = users[username]?.confirmed == true

        /** The stored e-mail attribute of [username], or null. */
        @JvmStatic
        fun email(username: String): String? = users[username]?.attributes?.get("email")
    }
}
