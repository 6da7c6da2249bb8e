package toppage

import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.brivalor.video.library.api.data.BaseApiResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import toppage.remote.TopPageRemoteDataSource
import video.api.VideoApi

internal class TopPageRepositoryImpl(
    private val topPageRemoteDataSource: TopPageRemoteDataSource,
    private val defaultDispatcher: CoroutineDispatcher
    ) : VideoApi {


    /**
     * The remote call runs on defaultDispatcher, and its response is returned unchanged.
     */
    override suspend fun removeVideos(ids: List<Int>): ApiResponse<BaseApiResponse> = withContext(defaultDispatcher) {
        topPageRemoteDataSource.removeVideos(removeIdList = ids)
    }
}
