package paging

import app.video.detail.PageData
import app.video.detail.VideoDetailData
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import kotlinx.coroutines.CoroutineDispatcher
import tab.TabConfig
import usecase.UseCase
import videodetail.LoadPagedEpisodeUseCase

/**
 * Loads again, bypassing the cache, the episodes already shown (e.g. after the user's plan
 * changed), in the order they are shown.
 */
class RefreshCachedEpisodeUseCase(
    private val loadPagedEpisodeUseCase: LoadPagedEpisodeUseCase,
    defaultDispatcher: CoroutineDispatcher
) : UseCase<RefreshCachedEpisodeUseCase.Params, ApiResponse<List<VideoDetailData>>>(defaultDispatcher) {

    data class Params(val seriesId: Int, val episodeList: List<VideoDetailData>, val tabType: String)

    override suspend fun runInternal(param: Params): ApiResponse<List<VideoDetailData>> =
        loadPagedEpisodeUseCase.run(
            LoadPagedEpisodeUseCase.Params(
                param.seriesId,
                PageData(0, param.episodeList.map { it.videoId }),
                TabConfig.TabTypes.tabTypeOf(param.tabType),
                true
            )
        )
}
