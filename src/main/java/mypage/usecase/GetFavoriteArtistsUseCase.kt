/*
 * Fetches one page of favorite artists from MyPageApi and turns the wrapper response into
 * ApiResult. A success passes the list through unchanged, and an error response becomes a
 * RuntimeException carrying its message. Any other response type also fails. No state is kept
 * between calls.
 */
package mypage.usecase

import com.brivalor.video.library.objects.content.Artist
import app.content2.ApiResult
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import mypage.remote.MyPageApi

/**
 * This use case handles the business logic for fetching the favorite artists.
 */
class GetFavoriteArtistsUseCase(private val myPageRepository: MyPageApi) {

    suspend fun getFavoriteArtists(page: Int): ApiResult<List<Artist>, Exception> {
        return when (val response = myPageRepository.getFavoriteArtists(page)) {
            is ApiSuccessResponse -> {
                ApiResult.Success(response.data)
            }
            is ApiErrorResponse -> {
                ApiResult.Failure(RuntimeException(response.errorMessage))
            }
            else -> {
                // The failure names the response's runtime class, so a response type outside the
                // two handled ones is reported instead of dropped.
                ApiResult.Failure(
                    RuntimeException("Unexpected response type: ${response.javaClass}")
                )
            }
        }
    }
}
