/*
 * Fetches the current user's info from MyPageApi and turns the response into an ApiResult. On
 * success, the data goes to UpdateGlobalVariablesUseCase before it is returned, so shared state is
 * updated first. Error responses, and any other response type, become failures that wrap a
 * RuntimeException with a message.
 */
package mypage.usecase

import app.content2.ApiResult
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.mypage.data.model.user.UserInfoData
import mypage.remote.MyPageApi

class GetUserInfoUseCase(
    private val myPageRepository: MyPageApi,
    private val updateGlobalVariablesUseCase: UpdateGlobalVariablesUseCase
) {
    suspend fun getUserInfo(): ApiResult<UserInfoData, Exception> {
        return when (val response = myPageRepository.getUserInfo()) {
            is ApiSuccessResponse ->{
                val data = response.data.userInfoData
                // Keep the shared user state in sync with the fetched user info
                updateGlobalVariablesUseCase.applyUserInfo(data)
                // Success is built only after applyUserInfo returns; if that call throws, the
                // exception escapes this method instead of becoming a Failure.
                ApiResult.Success(data)

            }

            is ApiErrorResponse -> ApiResult.Failure(
                RuntimeException(response.errorMessage)
            )

            else -> ApiResult.Failure(
                RuntimeException("Unexpected response type: ${response.javaClass}")
            )
        }
    }
}
