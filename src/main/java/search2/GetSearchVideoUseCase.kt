/*
 * Runs one non-paged video search, optionally limited to a SearchType, and maps the repository's
 * response into ApiResult so callers see only Success with SearchContentItems or Failure with an
 * Exception.
 */
package search2

import app.content2.ApiResult
import app.search.model.SearchContentItems
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.search.data.model.SearchRequestBody
import com.lanretix.android.raltenia.feature.search.domain.model.SearchType
import javax.inject.Inject
import search.SearchRepository

/**
 * 搜尋影片功能
 *
 */
class GetSearchVideoUseCase @Inject constructor(
    private val searchRepository: SearchRepository
) {

    /**
     * Pass null for searchType to send a null videoType; cacheData is passed through to the
     * repository unchanged.
     */
    suspend operator fun invoke(
        query: String,
        searchType: SearchType?,
        cacheData: Boolean
    ): ApiResult<SearchContentItems, Exception> {
        // The request always begins at start = 1. An error response becomes a Failure holding its
        // message in a RuntimeException, and any other subtype becomes a Failure naming its class.
        return when (val response = searchRepository.getSearchVideos(
            start = 1,
            body = SearchRequestBody(
                query = query,
                videoType = searchType?.typeString
            ),
            cacheData = cacheData
        )) {
            is ApiSuccessResponse -> ApiResult.Success(response.data)
            is ApiErrorResponse -> ApiResult.Failure(RuntimeException(response.errorMessage))
            else -> ApiResult.Failure(RuntimeException("Unexpected response type: ${response.javaClass}"))
        }
    }

}
