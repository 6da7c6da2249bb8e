/*
 * Asks the repository to refresh the progress-bar videos, passing the fixed value 300; it takes no
 * input and returns nothing.
 */
package app.toppage

import app.repository.DataRepository
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class LoadVideoProgressUseCase(
    private val dataRepository: DataRepository,
    defaultDispatcher: CoroutineDispatcher
) : UseCase<Unit, Unit>(defaultDispatcher) {
    override suspend fun execute(param: Unit) {
        dataRepository.updateProgressBarVideos(300)
    }
}
