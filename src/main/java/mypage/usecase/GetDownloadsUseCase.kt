/*
 * Fetches downloads from the API and wraps them in Success. Exceptions from the fetch propagate
 * instead of becoming a Failure.
 */
package mypage.usecase

import app.content2.ApiResult
import com.lanretix.android.raltenia.feature.mypage.domain.model.Download
import mypage.remote.MyPageApi

class GetDownloadsUseCase(private val repository: MyPageApi) {
    suspend fun execute(): ApiResult<List<Download>, Exception> =
        ApiResult.Success(repository.fetchDownloads())
}
