/*
 * Wraps an Amplify auth category with the Cognito plugin behind callback methods that turn Amplify
 * results and AuthExceptions into the app's own types: UserPoolTokens, SignUpStep, AttributeStep,
 * AuthResult.Failure and AmplifyAuthException. Each public method calls the injected auth with two
 * lambdas that hand the caller's callbacks to a private companion helper. That helper inspects the
 * result's next step or the exception and decides which caller callback, if any, to run. Both
 * sign-in paths chain into fetchAuthTokens, so a successful sign-in reports tokens from a
 * follow-up session fetch. fetchTokensBlocking turns that fetch into a blocking call guarded by a
 * latch.
 */
package com.lanretix.android.raltenia.amplify

import android.app.Activity
import android.content.Context

import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread

import com.amplifyframework.AmplifyException
import com.amplifyframework.auth.AuthCategory
import com.amplifyframework.auth.AuthCodeDeliveryDetails
import com.amplifyframework.auth.AuthException
import com.amplifyframework.auth.AuthProvider
import com.amplifyframework.auth.AuthSession
import com.amplifyframework.auth.AuthUserAttribute
import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin
import com.amplifyframework.auth.cognito.AWSCognitoAuthSession
import com.amplifyframework.auth.cognito.exceptions.invalidstate.SignedInException
import com.amplifyframework.auth.cognito.exceptions.service.InvalidParameterException
import com.amplifyframework.auth.cognito.exceptions.service.UserCancelledException
import com.amplifyframework.auth.exceptions.SessionExpiredException
import com.amplifyframework.auth.options.AuthSignOutOptions
import com.amplifyframework.auth.options.AuthSignUpOptions
import com.amplifyframework.auth.result.AuthResetPasswordResult
import com.amplifyframework.auth.result.AuthSignInResult
import com.amplifyframework.auth.result.AuthSignOutResult
import com.amplifyframework.auth.result.AuthSignUpResult
import com.amplifyframework.auth.result.AuthUpdateAttributeResult
import com.amplifyframework.auth.result.step.AuthSignUpStep
import com.amplifyframework.auth.result.step.AuthUpdateAttributeStep
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.AmplifyConfiguration
import com.amplifyframework.core.Resources

import app.amplify.AmplifyConfig
import app.auth.error.AmplifyAuthException
import app.video.detail.ServerEnvironment
import auth.AmplifyCodeDeliveryDetails
import auth.AmplifyResetPasswordResult
import auth.AttributeStep
import auth.AuthResult
import auth.SignUpStep
import auth.UserAttribute
import auth.UserPoolTokens
import app.raltenia.playback.Logger

import java.util.HashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * All auth calls go through the injected auth rather than a global instance; configure only sets
 * up the global Amplify instance with the Cognito plugin and the configuration resource.
 */
class AmplifyManager(
    private val amplifyConfigurationUtil: AmplifyConfig,
    private val auth: AuthCategory
) {
    /**
     * Implemented natively and resolved against the library that the companion's init loads; if
     * that load failed, calling any of these three throws UnsatisfiedLinkError.
     */
    external fun getAmplifyProductionAppClientId(): String
    external fun getAmplifyStagingAppClientId(): String
    external fun getAmplifyDemoAppClientId(): String

    fun configure(context: Context) {
        try {
            // The config file name from amplifyConfigurationUtil is resolved to a raw resource id;
            // if no such resource exists, Resources.ResourceLoadingException is thrown and caught
            // below.
            val configuration = AmplifyConfiguration
                .builder(context, Resources.getRawResourceId(context, amplifyConfigurationUtil.configFileName(context)))
                .build()

            // Amplify only accepts plugins before configure, so the Cognito plugin has to be added
            // first.
            Amplify.addPlugin(AWSCognitoAuthPlugin())
            Logger.i("AmplifyManager", "Cognito Auth Plugin is added...")
            Amplify.configure(configuration, context)
            Logger.i("AmplifyManager", "Amplify configuration is setup...")
        } catch (e: Resources.ResourceLoadingException) {
            // Both catch branches only log, and configure then returns normally, so a caller
            // cannot tell from the return that setup failed.
            Logger.e("AmplifyManager", "Unable to initialize Amplify configuration: \n ${e.stackTraceToString()}")
        } catch (e: AmplifyException) {
            Logger.e("AmplifyManager", "Unable to initialize Amplify: \n ${e.stackTraceToString()}")
        }
    }

    /**
     * MASTER maps to the production id, STAGING and QA both map to the staging id, and every other
     * environment falls through to the demo id.
     */
    fun getAppClientIdForHost(hostType: ServerEnvironment): String {
        return when (hostType) {
            ServerEnvironment.MASTER -> getAmplifyProductionAppClientId()
            ServerEnvironment.STAGING -> getAmplifyStagingAppClientId()
            ServerEnvironment.QA -> getAmplifyStagingAppClientId()
            else -> getAmplifyDemoAppClientId()
        }
    }

    /**
     * A null options value selects the overload without options. Both branches pass the
     * AuthSignOutResult to onComplete unchanged.
     */
    fun signOut(options: AuthSignOutOptions? = null, onComplete: (AuthSignOutResult) -> Unit) {
        if (options == null) {
            auth.signOut {
                onSignOutResult(onComplete, it)
            }
        } else {
            auth.signOut(options) {
                onSignOutWithOptionsResult(onComplete, it)
            }
        }
    }

    fun signIn(
        username: String,
        password: String,
        onSuccess: (UserPoolTokens) -> Unit,
        onError: (AuthResult.Failure) -> Unit
    ) {
        // The sign-in result itself carries no tokens. The helper receives this manager so it can
        // start fetchAuthTokens and pass the same onSuccess and onError along.
        auth.signIn(
            username,
            password,
            { signInResult ->
                onSignInResult(
                    onError,
                    this,
                    onSuccess,
                    signInResult
                )
            },
            { e ->
                onSignInError(onError, e)
            }
        )
    }

    /**
     * Signs in with Google social provider using Cognito Hosted UI.
     *
     * A sign-in cancelled by the user is reported through [onCancel]
     * instead of [onError].
     */
    fun signInWithGoogle(
        activity: Activity,
        onSuccess: (UserPoolTokens) -> Unit,
        onError: (AuthResult.Failure) -> Unit,
        onCancel: () -> Unit
    ) {
        // The error lambda also gets the manager and onSuccess, because an already-signed-in state
        // is turned into a token fetch rather than a failure.
        auth.signInWithSocialWebUI(
            AuthProvider.google(),
            activity,
            { result ->
                onSocialSignInResult(
                    onError,
                    this,
                    onSuccess,
                    result
                )
            },
            { e ->
                onSocialSignInError(onCancel, this, onSuccess, onError, e)
            }
        )
    }

    fun signUp(
        username: String,
        password: String,
        amplifyAttrs: HashMap<UserAttribute, String>,
        onSuccess: (SignUpStep) -> Unit,
        onError: (AmplifyAuthException) -> Unit
    ) {
        // Each UserAttribute key is converted with toAuthKey. For example, a map with two entries
        // yields two AuthUserAttribute values, and an empty map signs up with no attributes.
        val authAttrs = amplifyAttrs.map { (key, value) ->
            AuthUserAttribute(key.toAuthKey(), value)
        }
        val options = AuthSignUpOptions.builder()
            .userAttributes(authAttrs)
            .build()
        auth.signUp(
            username,
            password,
            options,
            { signUpResult ->
                onSignUpResult(
                    onError,
                    onSuccess,
                    signUpResult
                )
            },
            { e ->
                onSignUpError(onError, e)
            }
        )
    }

    fun confirmSignUp(
        username: String,
        confirmCode: String,
        onSuccess: () -> Unit,
        onError: (AmplifyAuthException) -> Unit
    ) {
        // The confirmation result is judged by its next sign-up step, not just by the success
        // lambda firing.
        auth.confirmSignUp(username, confirmCode,
            { result ->
                onConfirmSignUpResult(onError, onSuccess, result)
            },
            { exception ->
                onConfirmSignUpError(onError, exception)
            }
        )
    }

    fun resetPassword(
        username: String,
        onSuccess: (AmplifyResetPasswordResult) -> Unit,
        onError: (AmplifyAuthException) -> Unit
    ) = auth.resetPassword(
        username,
        { result ->
            onResetPasswordResult(onSuccess, result)
        },
        { exception ->
            onResetPasswordError(onError, exception)
        }
    )

    /**
     * The AuthCodeDeliveryDetails from Amplify are dropped, so onSuccess receives no information
     * about where the code went.
     */
    fun resendSignUpCode(
        username: String,
        onSuccess: () -> Unit,
        onError: (AmplifyAuthException) -> Unit
    ) = auth.resendSignUpCode(
        username,
        { details ->
            onResendSignUpCodeSuccess(onSuccess, details)
        },
        { exception ->
            onResendSignUpCodeError(onError, exception)
        }
    )

    /**
     * The result of confirmResetPassword carries nothing to forward, so the success lambda ignores
     * it and only signals completion.
     */
    fun resetPasswordConfirm(
        username: String,
        newPassword: String,
        confirmCode: String,
        onSuccess: () -> Unit,
        onError: (AmplifyAuthException) -> Unit
    ) = auth.confirmResetPassword(
        username,
        newPassword,
        confirmCode,
        { onResetPasswordSuccessCallback(onSuccess) },
        { exception -> onConfirmResetPasswordError(onError, exception) }
    )

    /**
     * Waits until the tokens are fetched or [timeout] elapses;
     * a timeout yields a failure with [TimeoutException].
     */
    @WorkerThread
    fun fetchTokensBlocking(
        timeout: Long,
        unit: TimeUnit
    ): AuthResult<UserPoolTokens> {
        // Written by whichever callback fires first and read after the latch wait. A null value
        // after the wait is the only sign of a timeout.
        var authResultBlocking: AuthResult<UserPoolTokens>? = null
        // A count of one suits this call, because fetchAuthTokens ends in exactly one of its two
        // callbacks for every outcome of the fetch.
        val countDownLatch = CountDownLatch(1)
        this.fetchAuthTokens(
            {
                authResultBlocking = AuthResult.Succeed(it)
                countDownLatch.countDown()
            },
            {
                authResultBlocking = it
                countDownLatch.countDown()
            }
        )
        // The boolean returned by await is ignored. If a callback already ran on the calling
        // thread, the count is zero and await returns at once.
        countDownLatch.await(timeout, unit)
        // With a timeout of 5 seconds and no callback by then, the method returns
        // Failure(TimeoutException). A callback that fires later writes into a variable nobody
        // reads anymore.
        return if (authResultBlocking != null) {
            authResultBlocking!!
        } else {
            AuthResult.Failure(TimeoutException())
        }
    }

    fun fetchAuthTokens(
        onSuccess: (UserPoolTokens) -> Unit,
        onError: (AuthResult.Failure) -> Unit
    ) {
        // Success needs both a Cognito session and three non-null user-pool tokens; both checks
        // happen in onFetchAuthSessionResult.
        auth.fetchAuthSession(
            { authSession ->
                onFetchAuthSessionResult(onError, onSuccess, authSession)
            },
            { exception ->
                onFetchAuthSessionError(onError, exception)
            }
        )
    }

    @AnyThread
    fun fetchUserEmail(
        onSuccess: (email: String) -> Unit,
        onFailure: (Exception) -> Unit
    ) {
        // The whole attribute list is fetched, and the email is picked from it in the companion
        // helper.
        auth.fetchUserAttributes(
            { list ->
                onFetchUserAttributesResult(onSuccess, onFailure, list)
            },
            { exception ->
                onFetchUserAttributesError(onFailure, exception)
            }
        )
    }

    /**
     * The attribute key goes through the same toAuthKey conversion that signUp and
     * updateUserAttribute use, so all three agree on attribute names.
     */
    fun confirmUserAttribute(
        key: UserAttribute,
        confirmCode: String,
        onSuccess: () -> Unit,
        onError: (AmplifyAuthException) -> Unit
    ) = auth.confirmUserAttribute(
        key.toAuthKey(),
        confirmCode,
        { onConfirmAttributeSuccess(onSuccess) },
        { exception -> onConfirmAttributeError(onError, exception) }
    )

    /**
     * When the new value must be verified, the result carries code delivery details. Those are
     * used later in confirmUserAttribute with the code the user receives.
     */
    fun updateUserAttribute(
        key: UserAttribute,
        value: String,
        onSuccess: (AttributeStep) -> Unit,
        onError: (AmplifyAuthException) -> Unit
    ) = auth.updateUserAttribute(
        AuthUserAttribute(key.toAuthKey(), value),
        { updateResult ->
            onUpdateAttributeResult(onError, onSuccess, updateResult)
        },
        { exception ->
            onUpdateAttributeError(onError, exception)
        }
    )

    fun updatePassword(
        oldPassword: String,
        newPassword: String,
        onSuccess: () -> Unit,
        onError: (AmplifyAuthException) -> Unit
    ) = auth.updatePassword(
        oldPassword,
        newPassword,
        { onUpdatePasswordSuccess(onSuccess) },
        { authException -> onUpdatePasswordError(onError, authException) }
    )

    /**
     * The helpers live here and take the callbacks, and the manager where needed, as parameters
     * instead of capturing an instance.
     */
    companion object {

        // Runs when the class is first initialized, before any instance can call the external
        // client-id functions.
        init {
            try {
                System.loadLibrary("keys")
            } catch (e: UnsatisfiedLinkError) {
                // A missing native library is only printed here. The failure shows up later, when
                // an external function is called.
                e.printStackTrace()
            }
        }

        private fun onUpdateAttributeError(
            onError: (AmplifyAuthException) -> Unit,
            exception: AuthException
        ) {
            onError(AmplifyAuthException.toAuthException(exception))
        }

        private fun onUpdateAttributeResult(
            onError: (AmplifyAuthException) -> Unit,
            onSuccess: (AttributeStep) -> Unit,
            updateResult: AuthUpdateAttributeResult
        ) {
            // CONFIRM_ATTRIBUTE_WITH_CODE is a success only when delivery details are present.
            // DONE maps to AttributeDone, and any other step runs neither callback.
            when (updateResult.nextStep.updateAttributeStep) {
                AuthUpdateAttributeStep.CONFIRM_ATTRIBUTE_WITH_CODE -> {
                    val codeDelivery = updateResult.nextStep.codeDeliveryDetails
                    if (codeDelivery != null) {
                        onSuccess(
                            AttributeStep.ConfirmAttributeWithCode(
                                deliveryDetails = AmplifyCodeDeliveryDetails.toAmplifyDeliveryDetails(codeDelivery)
                            )
                        )
                    } else {
                        onError(
                            AmplifyAuthException(
                                message = "Cannot find code delivery destination."
                            )
                        )
                    }
                }
                AuthUpdateAttributeStep.DONE -> {
                    onSuccess(AttributeStep.AttributeDone)
                }
                else -> Unit
            }
        }

        private fun onUpdatePasswordSuccess(
            onSuccess: () -> Unit
        ) {
            onSuccess()
        }

        private fun onUpdatePasswordError(
            onError: (AmplifyAuthException) -> Unit,
            authException: AuthException
        ) {
            onError(AmplifyAuthException.toAuthException(authException))
        }

        private fun onConfirmAttributeSuccess(onSuccess: () -> Unit) {
            onSuccess()
        }

        private fun onConfirmAttributeError(
            onError: (AmplifyAuthException) -> Unit,
            exception: AuthException
        ) {
            onError(AmplifyAuthException.toAuthException(exception))
        }

        private fun onFetchUserAttributesResult(
            onSuccess: (email: String) -> Unit,
            onFailure: (Exception) -> Unit,
            list: List<AuthUserAttribute>
        ) {
            // The lookup runs twice, once for the log and once for the result. Both calls take the
            // first attribute whose key string is "email".
            Logger.i("AmplifyManager", "${list.find { it.key.keyString == "email" }?.value}")
            // A missing email attribute and an email attribute with a null value both end in
            // onFailure with an InvalidParameterException.
            list.find { it.key.keyString == "email" }?.value?.let {
                onSuccess(it)
            } ?: run {
                onFailure(InvalidParameterException())
            }
        }

        private fun onFetchUserAttributesError(
            onFailure: (Exception) -> Unit,
            exception: AuthException
        ) {
            Logger.w("AmplifyManager", "[fetchUserEmail], failure = $exception")
            onFailure(exception)
        }

        private fun onFetchAuthSessionResult(
            onError: (AuthResult.Failure) -> Unit,
            onSuccess: (UserPoolTokens) -> Unit,
            authSession: AuthSession
        ) {
            // A session of any other type has no user-pool tokens to read, so it is reported as a
            // RuntimeException failure instead of being cast.
            val awsCognitoAuthSession = authSession as? AWSCognitoAuthSession
            if (awsCognitoAuthSession == null) {
                val exception =
                    RuntimeException("Cannot cast session to AWSCognitoAuthSession")
                onError(AuthResult.Failure(exception = exception))
                return
            }

            Logger.i("AmplifyManager", "[Amplify] awsCognitoAuthSession: isSignedIn=${awsCognitoAuthSession.isSignedIn}")

            // The token result's value is null when Cognito could not provide tokens, for example
            // when signed out, so each token is read with a safe call.
            val idToken = awsCognitoAuthSession.userPoolTokensResult.value?.idToken
            val accessToken = awsCognitoAuthSession.userPoolTokensResult.value?.accessToken
            val refreshToken = awsCognitoAuthSession.userPoolTokensResult.value?.refreshToken

            // If any one of the three tokens is missing, the result is a SessionExpiredException
            // mapped through toAuthException, rather than a partial UserPoolTokens.
            if (idToken == null || accessToken == null || refreshToken == null) {
                Logger.e("AmplifyManager", "Fetch auth session succeed, but token is null.")
                onError(
                    AuthResult.Failure(
                        exception = AmplifyAuthException.toAuthException(SessionExpiredException())
                    )
                )
            } else {
                onSuccess(
                    UserPoolTokens(
                        idToken,
                        accessToken,
                        refreshToken
                    )
                )
            }
        }

        private fun onFetchAuthSessionError(
            onError: (AuthResult.Failure) -> Unit,
            exception: AuthException
        ) {
            onError(AuthResult.Failure(exception = AmplifyAuthException.toAuthException(exception)))
        }

        private fun onConfirmSignUpResult(
            onError: (AmplifyAuthException) -> Unit,
            onSuccess: () -> Unit,
            authSignUpResult: AuthSignUpResult
        ) {
            // Confirming only succeeds on DONE. If Cognito still asks for CONFIRM_SIGN_UP_STEP,
            // that is an error, and any other step runs neither callback.
            when (authSignUpResult.nextStep.signUpStep) {
                AuthSignUpStep.CONFIRM_SIGN_UP_STEP ->
                    onError(AmplifyAuthException(message = "Unable to confirm sign up."))
                AuthSignUpStep.DONE ->
                    onSuccess()
                else -> {}
            }
        }

        private fun onConfirmSignUpError(
            onError: (AmplifyAuthException) -> Unit,
            exception: AuthException
        ) {
            onError(AmplifyAuthException.toAuthException(exception))
        }

        private fun onConfirmResetPasswordError(
            onError: (AmplifyAuthException) -> Unit,
            exception: AuthException
        ) {
            onError(AmplifyAuthException.toAuthException(exception))
        }

        private fun onSignInResult(
            onError: (AuthResult.Failure) -> Unit,
            manager: AmplifyManager,
            onSuccess: (UserPoolTokens) -> Unit,
            signInResult: AuthSignInResult
        ) {
            // Any result that is not yet signed in becomes a RuntimeException failure, including
            // one that still has a next step to complete. Only a signed-in result goes on to fetch
            // tokens.
            if (signInResult.isSignedIn) {
                manager.fetchAuthTokens(onSuccess, onError)
            } else {
                Logger.i("AmplifyManager", "Amplify sign in return false")
                val exception = RuntimeException("Sign in with google failed.")
                onError(AuthResult.Failure(exception = exception))
            }
        }

        private fun onSocialSignInResult(
            onError: (AuthResult.Failure) -> Unit,
            manager: AmplifyManager,
            onSuccess: (UserPoolTokens) -> Unit,
            signInResult: AuthSignInResult
        ) {
            // Same branching as onSignInResult, but the full sign-in result is logged first.
            Logger.i("AmplifyManager", "signInResult: $signInResult")
            if (signInResult.isSignedIn) {
                manager.fetchAuthTokens(onSuccess, onError)
            } else {
                Logger.i("AmplifyManager", "Amplify sign in return false")
                val exception = RuntimeException("Sign in with google failed.")
                onError(AuthResult.Failure(exception = exception))
            }
        }

        /**
         * Distinguishes three terminal error branches of the Google sign-in flow:
         * - [UserCancelledException] → user backed out of the Google web UI → trigger [onCancel].
         * - [SignedInException] → a user is already signed in → fetch the tokens.
         * - Any other [AuthException] → hard failure → [onError].
         */
        private fun onSocialSignInError(
            onCancel: () -> Unit,
            manager: AmplifyManager,
            onSuccess: (UserPoolTokens) -> Unit,
            onError: (AuthResult.Failure) -> Unit,
            exception: AuthException
        ) = when (exception) {
            is UserCancelledException -> {
                onCancel()
            }
            is SignedInException -> {
                // Tokens fetched for the existing session go to the same onSuccess as a fresh
                // sign-in, and any fetch failure goes to onError, not onCancel.
                manager.fetchAuthTokens(onSuccess, onError)
            }
            else -> {
                onError(AuthResult.Failure(exception = AmplifyAuthException.toAuthException(exception)))
            }
        }

        private fun onSignInError(
            onError: (AuthResult.Failure) -> Unit,
            exception: AuthException
        ) {
            Logger.e("[AmplifySignInError] authenticationException: $exception")
            onError(AuthResult.Failure(exception = AmplifyAuthException.toAuthException(exception)))
        }

        private fun onResetPasswordResult(
            onSuccess: (AmplifyResetPasswordResult) -> Unit,
            it: AuthResetPasswordResult
        ) {
            // The Amplify result is converted with AmplifyResetPasswordResult.toAmplify before
            // reaching the caller, so callers never see Amplify's type.
            onSuccess(AmplifyResetPasswordResult.toAmplify(it))
        }

        private fun onResetPasswordError(
            onError: (AmplifyAuthException) -> Unit,
            exception: AuthException
        ) {
            onError(AmplifyAuthException.toAuthException(exception))
        }

        private fun onResetPasswordSuccessCallback(onSuccess: () -> Unit) {
            onSuccess()
        }

        private fun onResendSignUpCodeSuccess(
            onSuccess: () -> Unit,
            details: AuthCodeDeliveryDetails
        ) {
            onSuccess()
        }

        private fun onResendSignUpCodeError(
            onError: (AmplifyAuthException) -> Unit,
            exception: AuthException
        ) {
            onError(AmplifyAuthException.toAuthException(exception))
        }

        private fun onSignUpResult(
            onError: (AmplifyAuthException) -> Unit,
            onSuccess: (SignUpStep) -> Unit,
            authSignUpResult: AuthSignUpResult
        ) {
            // CONFIRM_SIGN_UP_STEP needs delivery details to build ConfirmSignUp, and without them
            // it reports an error. DONE means no confirmation is needed, and any other step runs
            // neither callback.
            when (authSignUpResult.nextStep.signUpStep) {
                AuthSignUpStep.CONFIRM_SIGN_UP_STEP -> {
                    val codeDelivery = authSignUpResult.nextStep.codeDeliveryDetails
                    if (codeDelivery != null) {
                        val mappedDelivery = AmplifyCodeDeliveryDetails.toAmplifyDeliveryDetails(codeDelivery)
                        onSuccess(SignUpStep.ConfirmSignUp(mappedDelivery))
                    } else {
                        val exception = AmplifyAuthException(
                            message = "Cannot find code delivery destination."
                        )
                        onError(exception)
                    }
                }
                AuthSignUpStep.DONE -> {
                    onSuccess(SignUpStep.SignUpDone)
                }
                else -> {}
            }
        }

        private fun onSignUpError(
            onError: (AmplifyAuthException) -> Unit,
            exception: AuthException
        ) {
            onError(AmplifyAuthException.toAuthException(exception))
        }

        // Kept separate from onSignOutResult although both forward the result unchanged, one for
        // each signOut overload.
        private fun onSignOutWithOptionsResult(
            onComplete: (AuthSignOutResult) -> Unit,
            it: AuthSignOutResult
        ) {
            onComplete(it)
        }

        private fun onSignOutResult(
            onComplete: (AuthSignOutResult) -> Unit,
            it: AuthSignOutResult
        ) {
            onComplete(it)
        }
    }
}
