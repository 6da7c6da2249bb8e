/*
 * Loads the section layout for a named tab from MyPageApi and returns it as ApiResult. Each when
 * branch returns directly rather than using when as an expression.
 */
package mypage.usecase

import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionList
import app.content2.ApiResult
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import mypage.remote.MyPageApi

class GetLayoutForTabUseCase(private val myPageRepository: MyPageApi) {

    /**
     * tabName is forwarded without checks, so validation is left to the API.
     */
    suspend fun getLayoutForTab(tabName: String): ApiResult<SectionList, Exception> {
        when (val response = myPageRepository.getLayoutForTab(tabName)) {
            is ApiSuccessResponse -> return ApiResult.Success(response.data)
            is ApiErrorResponse -> return ApiResult.Failure(RuntimeException(response.errorMessage))
            else -> return ApiResult.Failure(RuntimeException("Unexpected response type: ${response.javaClass}"))
        }
    }
}
