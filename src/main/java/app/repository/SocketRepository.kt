/*
 * Fetches recommended videos for a video id and wraps the outcome in an ApiResponse. Callers get
 * either a success holding the response's data or an error built from the thrown exception, never
 * the exception itself.
 */
package app.repository

import com.lanretix.android.raltenia.core.retrofit.SocketApiService
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorParser
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.brivalor.video.library.api.data.related.RelatedDataBean
import com.brivalor.video.library.api.data.related.RelatedResponseData
import javax.inject.Provider

class SocketRepository(private val socketApiServiceProvider: Provider<SocketApiService>) {
    suspend fun getRelatedVideos(videoId: Int): ApiResponse<RelatedDataBean> {
        return try {
            // The service is taken from the provider on every call.
            val result: RelatedResponseData = socketApiServiceProvider.get().getRecommendedVideos(videoId)
            ApiSuccessResponse(result.data, null)
        } catch (e: Throwable) {
            ApiErrorParser.fromThrowable(e)
        }
    }
}
