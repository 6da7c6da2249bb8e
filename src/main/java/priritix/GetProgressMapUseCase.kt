package priritix

import app.repository.DataRepository
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase2

class GetProgressMapUseCase(
    private val dataRepository: DataRepository,
    defaultDispatcher: CoroutineDispatcher
) : UseCase2<Unit, Map<Int, VideoProgress>>(defaultDispatcher) {

    /**
     * One-shot snapshot of the progress map; the LiveData use case follows changes.
     */
    override suspend fun runInternal(param: Unit): Map<Int, VideoProgress> {
        return dataRepository.getVideoProgressMap()
    }

}
