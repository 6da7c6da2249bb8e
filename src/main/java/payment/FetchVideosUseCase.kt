package payment

import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import player.api.PlayerSettingsApi
import com.brivalor.video.library.api.data.BaseApiResponse

/**
 * Adds videos to the continuous watch list on the server.
 */
class FetchVideosUseCase(private val playerRepository: PlayerSettingsApi) {
    suspend operator fun invoke(videoIds: List<Int>): ApiResponse<BaseApiResponse> =
        playerRepository.addVideos(videoIds)
}
