/*
 * Fetches one live video by id through the data repository, returning the repository's ApiResponse
 * unchanged, with no mapping or error handling here.
 */
package app.livevideo

import app.repository.DataRepository
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.brivalor.video.library.api.data.live_stream.LiveVideoDataBean
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class FetchLiveVideoUseCase(
        private val dataRepository: DataRepository,
        private val defaultDispatcher: CoroutineDispatcher
) : UseCase<FetchLiveVideoUseCase.Param, ApiResponse<LiveVideoDataBean>>( defaultDispatcher ) {

    data class Param(val videoId: Int )

    /**
     * Any exception from the repository call propagates to the caller through the UseCase base
     * class.
     */
    override suspend fun execute(param: Param): ApiResponse<LiveVideoDataBean> = dataRepository.getLiveVideo( param.videoId )
}
