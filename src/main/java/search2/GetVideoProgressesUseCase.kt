package search2

import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow
import search.SearchRepository

/**
 * 取得影片播放進度的 state flow
 *
 */
class GetVideoProgressesUseCase @Inject constructor (
    private val searchRepository: SearchRepository
) {

    /**
     * 取得影片播放進度的 state flow
     */
    fun getVideoProgresses(): StateFlow<Map<Int, VideoProgress>> = searchRepository.observeVideoProgress()
}
