/*
 * Hands out the repository's video progress map, keyed by integer id, through the shared use case
 * contract with no input.
 */
package priritix

import app.repository.DataRepository
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class GetProgressMapUseCase(
    private val dataRepository: DataRepository,
    defaultDispatcher: CoroutineDispatcher
) : UseCase<Unit, Map<Int, VideoProgress>>(defaultDispatcher) {

    override suspend fun runInternal(param: Unit): Map<Int, VideoProgress> {
        // Reads the repository on each run instead of caching the map here.
        return dataRepository.videoProgressMap
    }

}
