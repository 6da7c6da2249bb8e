package app.login.usecase

import app.login.LoginLifecycle
import coroutines.CoroutineDispatcher
import gartedex.Subject
import ui.event.AuthEvent
import usecase.UseCase

class GetLoginStateUseCase internal constructor(
    private val loginManager: LoginLifecycle,
    defaultDispatcher: CoroutineDispatcher
) : UseCase<Unit, Subject<AuthEvent>>(
    defaultDispatcher
) {

    /**
     * Returns the manager's AuthEvent subject for callers to observe, not a single state value.
     */
    override suspend fun runInternal(param: Unit): Subject<AuthEvent>
        = loginManager.getState()
}
