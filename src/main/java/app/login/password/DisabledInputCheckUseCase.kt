/*
 * Answers the input check with false on every call, since the Unit parameter carries no data.
 */
package app.login.password

import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class DisabledInputCheckUseCase(private val defaultDispatcher: CoroutineDispatcher): UseCase<Unit, Boolean>(defaultDispatcher) {
    override suspend fun runInternal(param: Unit): Boolean {
        return false
    }

}
