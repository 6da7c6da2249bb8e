/*
 * Runs one non-paged artist search and converts the repository's response into ApiResult, so
 * callers handle only Success carrying SearchArtists or Failure carrying an Exception.
 */
package search2

import app.content2.ApiResult
import app.search.model.SearchArtists
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.search.data.model.SearchRequestBody
import javax.inject.Inject
import search.SearchRepository

/**
 * 藝人搜尋功能
 *
 */
class GetSearchArtistUseCase @Inject constructor(
    private val searchRepository: SearchRepository
) {

    /**
     * 取得搜尋藝人的結果
     */
    suspend operator fun invoke(
        query: String,
        cacheData: Boolean
    ): ApiResult<SearchArtists, Exception> {
        // Always requests from start = 1 and forwards cacheData, so the caller chooses caching. An
        // error response's message is wrapped in a RuntimeException, and any other response
        // subtype also becomes a Failure that names its class.
        return when (val response = searchRepository.getSearchArtists(
            start = 1,
            body = SearchRequestBody(query = query),
            cacheData = cacheData
        )) {
            is ApiSuccessResponse -> ApiResult.Success(response.data)
            is ApiErrorResponse -> ApiResult.Failure(RuntimeException(response.errorMessage))
            else -> ApiResult.Failure(RuntimeException("Unexpected response type: ${response.javaClass}"))
        }
    }

}
