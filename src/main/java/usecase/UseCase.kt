package usecase

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A use case runs its work for one parameter on [defaultDispatcher]. Subclasses implement either
 * [execute] or [runInternal] (execute hands on to runInternal); callers use [run] or invoke it.
 */
abstract class UseCase<in Param, out Return>(
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) {
    /**
     * execute always runs on defaultDispatcher, and the result returns to the caller's context.
     */
    open suspend fun run(param: Param): Return {
        return withContext(defaultDispatcher) {
            execute(param)
        }
    }

    suspend operator fun invoke(param: Param): Return = run(param)

    open suspend fun execute(param: Param): Return = runInternal(param)

    protected open suspend fun runInternal(param: Param): Return =
        throw UnsupportedOperationException("${javaClass.simpleName} implements neither execute nor runInternal")
}
