/*
 * Forwards an attribute key and new value to the updateAttribute extension on AmplifyManager and
 * returns its AuthResult of AttributeStep unchanged, with the dispatcher handed to the UseCase
 * base.
 */
package app.auth.usecase

import app.amplify.updateAttribute
import auth.AttributeStep
import auth.AuthResult
import auth.UserAttribute
import com.lanretix.android.raltenia.amplify.AmplifyManager
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

/**
 * Handle the update attribute request from Amplify.
 */
class UpdateUserAttributeUseCase(
    private var amplifyManager: AmplifyManager,
    val defaultDispatcher: CoroutineDispatcher
) : UseCase<UpdateUserAttributeUseCase.Param, AuthResult<AttributeStep>>(defaultDispatcher) {

    override suspend fun execute(param: Param): AuthResult<AttributeStep> {
        // The AttributeStep inside the result is passed through as is; this class does not act on
        // it.
        return amplifyManager.updateAttribute(param.key, param.value)
    }

    /**
     * The same key may be used with ConfirmUserAttributeUseCase.Param.
     */
    data class Param(val key: UserAttribute, val value: String)
}
