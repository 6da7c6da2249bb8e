/*
 * Fetches user pool tokens through the AmplifyManager's blocking fetch, with the wait bounded by
 * the timeout in Params; the injected dispatcher is only handed to the UseCase base.
 */
package app.auth.usecase

import auth.AuthResult
import auth.UserPoolTokens
import com.lanretix.android.raltenia.amplify.AmplifyManager
import kotlinx.coroutines.CoroutineDispatcher
import java.util.concurrent.TimeUnit
import usecase.UseCase

class AuthTimeoutUseCase(
    private var amplifyManager: AmplifyManager,
    val defaultDispatcher: CoroutineDispatcher
) : UseCase<AuthTimeoutUseCase.Params, AuthResult<UserPoolTokens>>(defaultDispatcher) {

    override suspend fun execute(param: Params): AuthResult<UserPoolTokens> {
        // A null timeout falls back to 10 and a null unit to seconds, so Params() waits 10
        // seconds.
        return amplifyManager.fetchTokensBlocking(
            param.timeout ?: 10,
            param.timeUnit ?: defaultTimeUnit
        )
    }

    data class Params(val timeout: Long? = null, val timeUnit: TimeUnit? = null)

    companion object {
        val defaultTimeUnit: TimeUnit = TimeUnit.SECONDS
    }
}
