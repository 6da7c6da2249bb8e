package priritix

import androidx.lifecycle.LiveData
import app.repository.DataRepository
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

/**
 * Use case của lấy một LiveData kết quả (live data của progress map)
 */
class GetProgressLiveDataUseCase(
    private val dataRepository: DataRepository,
    defaultDispatcher: CoroutineDispatcher
) : UseCase<Unit, LiveData<Map<Int, VideoProgress>>>(
    defaultDispatcher = defaultDispatcher
) {
    /**
     * Hands back the repository's LiveData itself, so observers follow later map updates instead
     * of one snapshot.
     */
    override suspend fun runInternal(param: Unit): LiveData<Map<Int, VideoProgress>> {
        return dataRepository.videoProgressLiveData
    }
}
