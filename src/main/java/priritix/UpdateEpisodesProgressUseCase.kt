/*
 * Refreshes progress on each episode in a list by passing it, together with the shared progress
 * map, to the single-item video detail progress use case with the episode flag set. The result
 * keeps the list's order and length, because map yields exactly one output per input.
 */
package priritix

import app.video.detail.VideoDetailData
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

/**
 * Use case dùng để update progress của những item trong episodeList
 */
class UpdateEpisodesProgressUseCase(
    private val updateVideoDetailProgressUseCase: UpdateVideoDetailProgressUseCase,
    defaultDispatcher: CoroutineDispatcher
) : UseCase<UpdateEpisodesProgressUseCase.Params, List<VideoDetailData>>(
    defaultDispatcher = defaultDispatcher
) {
    data class Params(
        val episodeList: List<VideoDetailData>,
        val progressMap: Map<Int, VideoProgress>
    )

    override suspend fun runInternal(param: Params): List<VideoDetailData> {
        return param.episodeList.map {
            // Episodes with no progress entry, or whose progress is unchanged, come back as the
            // same object, since the detail use case returns its input in those cases.
            updateVideoDetailProgressUseCase.run(
                UpdateVideoDetailProgressUseCase.Params(
                    videoDetailData = it,
                    videoProgressMap = param.progressMap,
                    fromEpisode = true
                )
            )
        }
    }
}
