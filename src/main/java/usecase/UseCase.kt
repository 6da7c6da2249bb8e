package usecase

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class UseCase<in Param, out Return>(
    val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) {
    /**
     * execute always runs on defaultDispatcher, and the result returns to the caller's context.
     */
    suspend fun run(param: Param): Return {
        return withContext(defaultDispatcher) {
            execute(param)
        }
    }

    abstract suspend fun execute(param: Param): Return
}
