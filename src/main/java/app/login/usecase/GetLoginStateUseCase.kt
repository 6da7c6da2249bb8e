/*
 * Returns the injected login manager's state, a Subject of AuthEvent, so callers can both
 * subscribe to it and emit into it.
 */
package app.login.usecase

import kotlinx.coroutines.CoroutineDispatcher
import io.reactivex.subjects.Subject
import app.login.LoginLifecycle
import ui.event.AuthEvent
import usecase.UseCase

class GetLoginStateUseCase internal constructor(
    private val loginManager: LoginLifecycle,
    defaultDispatcher: CoroutineDispatcher
) : UseCase<Unit, Subject<AuthEvent>>(
    defaultDispatcher
) {

    override suspend fun runInternal(param: Unit): Subject<AuthEvent>
        = loginManager.state
}
