/*
 * Passes the attribute key and confirmation code from Param to the confirmAttributeUpdate
 * extension on AmplifyManager and returns its AuthResult<Unit> unchanged; the dispatcher is only
 * handed to the UseCase base.
 */
package app.auth.usecase

import app.amplify.confirmAttributeUpdate
import auth.AuthResult
import auth.UserAttribute
import com.lanretix.android.raltenia.amplify.AmplifyManager
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

/**
 * Confirms the given user attribute with a confirmation code through Amplify.
 */
class ConfirmUserAttributeUseCase(
    private var amplifyManager: AmplifyManager,
    val defaultDispatcher: CoroutineDispatcher
) : UseCase<ConfirmUserAttributeUseCase.Param, AuthResult<Unit>>(defaultDispatcher) {

    override suspend fun execute(param: Param): AuthResult<Unit> {
        return amplifyManager.confirmAttributeUpdate(param.key, param.confirmCode)
    }

    data class Param(val key: UserAttribute, val confirmCode: String)
}
