/*
 * Implements the video API's removal call by delegating to the remote data source's continuous
 * watch list removal, running it on the injected dispatcher and returning its response unchanged.
 */
package toppage

import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.brivalor.video.library.api.data.BaseApiResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import com.lanretix.android.raltenia.feature.player.data.source.PlayerRemoteDataSource
import video.api.VideoApi

internal class TopPageRepositoryImpl(
    private val topPageRemoteDataSource: PlayerRemoteDataSource,
    private val defaultDispatcher: CoroutineDispatcher
    ) : VideoApi {


    override suspend fun removeVideos(videoIds: List<Int>): ApiResponse<BaseApiResponse> = withContext(defaultDispatcher) {
        topPageRemoteDataSource.removeFromContinuousWatchList(videoIds)
    }
}
