/*
 * Converts AmplifyManager's callback-based account operations into suspend functions: sign-up,
 * confirmation, sign-in, password reset and change, sign-out, and attribute updates. Each wrapper
 * suspends the caller with suspendCancellableCoroutine and gives the manager a success callback
 * and an error callback. Those callbacks resume the caller through resumeSafely with an
 * AuthResult, so callers get Succeed with the payload or a failure result instead of nesting
 * callbacks. The wrappers share no state, and each call stands alone.
 */
package app.amplify

import app.coroutine.resumeSafely
import auth.AmplifyResetPasswordResult
import auth.AttributeStep
import auth.AuthResult
import auth.SignUpStep
import auth.UserAttribute
import auth.UserPoolTokens
import com.amplifyframework.auth.cognito.result.AWSCognitoAuthSignOutResult
import com.amplifyframework.auth.options.AuthSignOutOptions
import com.lanretix.android.raltenia.amplify.AmplifyManager
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun AmplifyManager.signUp(
    username: String,
    password: String,
    amplifyAttrs: HashMap<UserAttribute, String>,
): AuthResult<SignUpStep> {
    // The caller stays suspended until one of the two callbacks fires, and the step the manager
    // reports becomes the Succeed payload.
    return suspendCancellableCoroutine { continuation ->
        signUp(
            username = username,
            password = password,
            amplifyAttrs = amplifyAttrs,
            onSuccess = { it ->
                continuation.resumeSafely(AuthResult.Succeed(it))
            },
            onError = {
                continuation.resumeSafely(AuthResult.Failure(it))
            }
        )
    }
}

/**
 * The success callback's value is not used, so success becomes Succeed(Unit), and only the error
 * is forwarded inside Failure.
 */
suspend fun AmplifyManager.confirmSignUp(username: String, confirmCode: String): AuthResult<Unit> {
    return suspendCancellableCoroutine { continuation ->
        confirmSignUp(
            username = username,
            confirmCode = confirmCode,
            onSuccess = {
                continuation.resumeSafely(AuthResult.Succeed(Unit))
            },
            onError = {
                continuation.resumeSafely(AuthResult.Failure(it))
            })
    }
}

/**
 * This has the same shape as confirmSignUp: success maps to Succeed(Unit) and the error maps to
 * Failure.
 */
suspend fun AmplifyManager.resendSignUpCode(username: String): AuthResult<Unit> {
    return suspendCancellableCoroutine { continuation ->
        resendSignUpCode(
            username = username,
            onSuccess = { continuation.resumeSafely(AuthResult.Succeed(Unit)) },
            onError = { continuation.resumeSafely(AuthResult.Failure(it)) }
        )
    }
}

/**
 * Unlike the other wrappers, this error callback already supplies a value that is resumed as is,
 * not wrapped in Failure. Success carries the user pool tokens.
 */
suspend fun AmplifyManager.signIn(username: String, password: String): AuthResult<UserPoolTokens> {
    return suspendCancellableCoroutine { continuation ->
        signIn(
            username = username,
            password = password,
            onSuccess = { tokens ->
                continuation.resumeSafely(AuthResult.Succeed(tokens))
            },
            onError = { failure ->
                continuation.resumeSafely(failure)
            }
        )
    }
}

/**
 * The username is passed by position, and the manager's reset result becomes the Succeed payload.
 */
suspend fun AmplifyManager.resetPassword(username: String): AuthResult<AmplifyResetPasswordResult> {
    return suspendCancellableCoroutine { continuation ->
        resetPassword(
            username,
            onSuccess = { it ->
                continuation.resumeSafely(AuthResult.Succeed(it))
            },
            onError = {
                continuation.resumeSafely(AuthResult.Failure(it))
            }
        )
    }
}

suspend fun AmplifyManager.confirmResetPassword(
    username: String,
    newPassword: String,
    confirmCode: String,
): AuthResult<Unit> {
    // This delegates to resetPasswordConfirm with every argument named, so the parameter order
    // there does not matter here.
    return suspendCancellableCoroutine { continuation ->
        resetPasswordConfirm(
            username = username,
            newPassword = newPassword,
            confirmCode = confirmCode,
            onSuccess = { continuation.resumeSafely(AuthResult.Succeed(Unit)) },
            onError = { continuation.resumeSafely(AuthResult.Failure(it)) }
        )
    }
}

suspend fun AmplifyManager.signOut(isGlobalSignOut: Boolean): AuthResult<Unit> {
    return suspendCancellableCoroutine { continuation ->
        val options: AuthSignOutOptions? = if (isGlobalSignOut) {
            AuthSignOutOptions.builder().globalSignOut(true).build()
        } else {
            null
        }

        signOut(
            options = options,
            onComplete = {
                if (it is AWSCognitoAuthSignOutResult.CompleteSignOut) {
                    continuation.resumeSafely(AuthResult.Succeed(Unit))
                } else if (it is AWSCognitoAuthSignOutResult.PartialSignOut) {
                    continuation.resumeSafely(AuthResult.Succeed(Unit))
                } else if (it is AWSCognitoAuthSignOutResult.FailedSignOut) {
                    continuation.resumeSafely(AuthResult.Failure(it.exception))
                }
            })
    }
}

/**
 * The key, value and the two callbacks are passed by position, and success yields the manager's
 * AttributeStep.
 */
suspend fun AmplifyManager.updateAttribute(key: UserAttribute, value: String): AuthResult<AttributeStep> {
    return suspendCancellableCoroutine { continuation ->
        updateUserAttribute(key, value, { amplifyUpdateAttrs ->
            continuation.resumeSafely(AuthResult.Succeed(amplifyUpdateAttrs))
        }, { error ->
            continuation.resumeSafely(AuthResult.Failure(error))
        })
    }
}

/**
 * The success callback's value is ignored in favour of Succeed(Unit), and errors become Failure.
 */
suspend fun AmplifyManager.confirmAttributeUpdate(key: UserAttribute, confirmCode: String): AuthResult<Unit> {
    return suspendCancellableCoroutine { continuation ->
        confirmUserAttribute(key, confirmCode, {
            continuation.resumeSafely(AuthResult.Succeed(Unit))
        }, { error ->
            continuation.resumeSafely(AuthResult.Failure(error))
        })
    }
}

/**
 * This calls updatePassword with the old password first and the new one second, so swapping the
 * parameters would reverse them.
 */
suspend fun AmplifyManager.changePassword(oldPassword: String, newPassword: String): AuthResult<Unit> {
    return suspendCancellableCoroutine { continuation ->
        updatePassword(oldPassword, newPassword, {
            continuation.resumeSafely(AuthResult.Succeed(Unit))
        }, { error ->
            continuation.resumeSafely(AuthResult.Failure(error))
        })
    }
}
