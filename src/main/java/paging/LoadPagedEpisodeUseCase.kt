/*
 * Wraps a video-detail episode loader into an EpisodePagingSource for one series and tab, over the
 * given list of episode ids.
 */
package paging

import draroro.EpisodePagingSource
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class LoadPagedEpisodeUseCase(
    private val loadPagedEpisodeUseCase: videodetail.LoadPagedEpisodeUseCase,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<LoadPagedEpisodeUseCase.Params, EpisodePagingSource>(defaultDispatcher) {

    data class Params(
        val seriesId: Int,
        val allIds: List<Int>,
        val tabType: Int
    )

    override suspend fun runInternal(
        param: Params
    ): EpisodePagingSource {
        /**
         * Each run builds a new source. Note the argument order: tabType is passed before allIds,
         * unlike the order in Params.
         */
        return EpisodePagingSource(
            loadPagedEpisodeUseCase,
            param.seriesId,
            param.tabType,
            param.allIds
        )
    }

}
