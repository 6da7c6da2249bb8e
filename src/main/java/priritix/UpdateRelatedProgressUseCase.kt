package priritix

import app.video.detail.NormalizeVideoProgress
import app.video.detail.RelatedVideoSet
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

/**
 * Use case dùng để update thông tin progress của những item trong RelatedVideoSet
 */
class UpdateRelatedProgressUseCase(
    defaultDispatcher: CoroutineDispatcher
) : UseCase<UpdateRelatedProgressUseCase.Params, List<RelatedVideoSet>>(
    defaultDispatcher
) {
    data class Params(
        val relatedList: List<RelatedVideoSet>,
        val videoProgressMap: Map<Int, VideoProgress>
    )

    /**
     * Related videos are matched by their item id; matches get a normalized progress
     * record, others are kept. Sets and items are rebuilt with copy rather than modified in
     * place.
     */
    override suspend fun runInternal(param: Params): List<RelatedVideoSet> {
        return param.relatedList.map {
            it.copy(
                relatedVideos = it.relatedVideos.map { item ->
                    param.videoProgressMap[item.id]?.let { videoProgress ->
                        item.copy(
                            videoProgress = NormalizeVideoProgress.fromVideoProgress(videoProgress)
                        )
                    } ?: item
                }
            )
        }
    }
}
