/*
 * Asks MyPageApi about a batch of video ids in one request and maps the response to an ApiResult
 * holding the batch query data. Error responses become failures carrying the server's error
 * message. Any other response type becomes a failure naming its class.
 */
package mypage.usecase

import app.content2.ApiResult
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryData
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryRequest
import mypage.remote.MyPageApi

class GetVideoInfoUseCase(
    private val myPageRepository: MyPageApi
) {
    suspend fun getVideoInfo(videoIds: List<Int>): ApiResult<BatchQueryData, Exception> {
        // The ids are wrapped exactly as given, so an empty list or duplicate ids are sent
        // unchanged.
        val request = BatchQueryRequest(videoIds)
        val apiResponse = myPageRepository.checkVideosByIds(request)
        return when (apiResponse) {
            is ApiSuccessResponse -> ApiResult.Success(apiResponse.data.data)
            is ApiErrorResponse -> ApiResult.Failure(RuntimeException(apiResponse.errorMessage)
            )

            else -> ApiResult.Failure(
                RuntimeException("Unexpected response type: ${apiResponse.javaClass}")
            )
        }
    }
}
