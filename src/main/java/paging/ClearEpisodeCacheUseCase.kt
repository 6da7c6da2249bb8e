/*
 * Clears the repository's video cache as a use case run on the given dispatcher. It takes no
 * parameter and returns nothing.
 */
package paging

import kotlinx.coroutines.CoroutineDispatcher
import app.repository.DataRepository
import usecase.UseCase

class ClearEpisodeCacheUseCase(
    private val dataRepository: DataRepository,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<Unit, Unit>(defaultDispatcher) {

    override suspend fun runInternal(
        param: Unit
    ) {
        dataRepository.clearVideoCache()
    }

}
