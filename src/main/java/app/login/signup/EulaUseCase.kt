/*
 * Returns the eulaClicked flag unchanged as the use case result, so this use case adds no check of
 * its own.
 */
package app.login.signup

import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class EulaUseCase(
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<EulaUseCase.Param, Boolean>(defaultDispatcher) {
    data class Param(
        val eulaClicked : Boolean
    )

    override suspend fun execute(param: Param): Boolean {
        return param.eulaClicked
    }
}
