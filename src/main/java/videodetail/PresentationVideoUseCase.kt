/*
 * Picks one video to present on the series page from up to three candidate ids, in priority order:
 * target, then last played, then first episode. runInternal builds the id list and fetches all
 * candidates with a single batch query to the repository. It then checks the successful payload in
 * that order and returns the first candidate found. An error response is passed through with the
 * same code, message and data. If no candidate qualifies, an error with code -1 is returned.
 */
package videodetail

import app.content.TabType
import tab.TabConfig
import app.repository.DataRepository
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.brivalor.video.library.objects.content.Video
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

/**
 * Get a suitable video to present on the series page
 * 1. find the target video
 * 2. find the last played video
 * 3. find the first episode
 */
class PresentationVideoUseCase(private val dataRepository: DataRepository, defaultDispatcher: CoroutineDispatcher) :
    UseCase<PresentationVideoUseCase.PresentationParams, ApiResponse<Video>>(defaultDispatcher) {

    override suspend fun runInternal(param: PresentationParams): ApiResponse<Video> {
        // Ids are added in priority order and null ids are skipped, so the array holds zero to
        // three entries; repeated ids are kept as they are.
        val videoIds = mutableListOf<Int>()
        param.targetVideoId?.let { videoIds.add(it) }
        param.lastPlayVideoId?.let { videoIds.add(it) }
        param.firstEpisodeId?.let { videoIds.add(it) }

        val response = dataRepository.getBatchQueryCoroutine(videoIds.toIntArray(), TabConfig.TabTypes.typeName(param.tabType))

        return if (response is ApiErrorResponse) {
            ApiErrorResponse(response.errorCode, response.errorMessage, response.errorData)
        } else if (response is ApiSuccessResponse) {
            response.data?.let { data ->
                if (param.targetVideoId != null && !param.tryRefreshLastPlayWithPlayback) {
                    // lastOrNull keeps the final item with a matching id. The `return` inside
                    // `let` exits runInternal directly. An unavailable target falls through to the
                    // next candidate.
                    data.items.lastOrNull { it.itemData.id == param.targetVideoId }
                        ?.toVideoV3()?.toVideo()?.let { if (!it.status.isUnavailable()) return ApiSuccessResponse(it, null) }
                }
                if (param.lastPlayVideoId != null) {
                    data.items.lastOrNull { it.itemData.id == param.lastPlayVideoId }
                        ?.toVideoV3()?.toVideo()?.let { if (!it.status.isUnavailable()) return ApiSuccessResponse(it, null) }
                }
                // Unlike the two checks above, the first episode is returned even when its status
                // is unavailable.
                if (param.firstEpisodeId != null) {
                    data.items.lastOrNull { it.itemData.id == param.firstEpisodeId }
                        ?.toVideoV3()?.toVideo()?.let { return ApiSuccessResponse(it, null) }
                }
                // Reached only when no candidate id appears in the payload, or when the target and
                // last-played candidates are both unavailable and there is no first-episode id.
                ApiErrorResponse(-1, "Unable to get presentation video with param:\n $param")
            } ?: ApiErrorResponse(errorMessage = "Unknown type ApiResponse: ${response.javaClass}")
        } else ApiErrorResponse(errorMessage = "Unknown type ApiResponse: ${response.javaClass}")
    }

    data class PresentationParams(
        val targetVideoId: Int?,
        val lastPlayVideoId: Int?,
        val firstEpisodeId: Int?,
        @TabType val tabType: Int,
        val tryRefreshLastPlayWithPlayback: Boolean
    )
}
