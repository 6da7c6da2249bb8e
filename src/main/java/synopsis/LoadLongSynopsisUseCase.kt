/*
 * Turns a request for a long synopsis into one repository call chosen by the kind of params. A
 * series id goes to the series lookup and a video id to the video lookup, and the repository's
 * ApiResponse is returned unchanged.
 */
package synopsis

import app.repository.DataRepository
import app.video.detail.VideoOverviewData
import com.brivalor.video.library.api.data.longsynopsis.LongSynopsisData
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

/**
 * Fetches the long synopsis of a series or of a single video, asked for when its overview is
 * expanded.
 */
class LoadLongSynopsisUseCase(
    private val dataRepository: DataRepository,
    defaultDispatcher: CoroutineDispatcher
) : UseCase<LoadLongSynopsisUseCase.Params, ApiResponse<LongSynopsisData>>(defaultDispatcher) {

    /**
     * The overview travels with the id, but runInternal reads only the id. Because the class is
     * sealed, the when below needs no else branch.
     */
    sealed class Params(val id: Int, val overview: VideoOverviewData) {
        class Series(id: Int, overview: VideoOverviewData) : Params(id, overview)
        class Video(id: Int, overview: VideoOverviewData) : Params(id, overview)
    }

    override suspend fun runInternal(param: Params): ApiResponse<LongSynopsisData> = when (param) {
        is Params.Series -> dataRepository.getSeriesLongSynopsis(param.id)
        is Params.Video -> dataRepository.getVideoLongSynopsis(param.id)
    }
}
