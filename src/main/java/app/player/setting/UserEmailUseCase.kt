/*
 * Turns the callback-based email fetch into a suspend call. The coroutine stays suspended until
 * one of the two callbacks runs: the success callback resumes it with the email in
 * ApiResult.Success, and the error callback resumes it with the exception in ApiResult.Failure.
 */
package app.player.setting

import app.content2.ApiResult
import app.coroutine.resumeSafely
import com.lanretix.android.raltenia.amplify.AmplifyManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import usecase.UseCase

class UserEmailUseCase(
    private val amplifyManager: AmplifyManager,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<Unit, ApiResult<String, Exception>>(defaultDispatcher) {

    /**
     * Both callbacks resume through resumeSafely rather than resuming the continuation directly.
     */
    override suspend fun runInternal(params: Unit): ApiResult<String, Exception> =
        suspendCancellableCoroutine { cont ->
            amplifyManager.fetchUserEmail(
                { email ->
                    cont.resumeSafely(ApiResult.Success(email))
                },
                { exception ->
                    cont.resumeSafely(ApiResult.Failure(exception))
                })
        }
}
