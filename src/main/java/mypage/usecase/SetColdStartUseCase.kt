/*
 * Decides whether the app is in a cold start by combining a cold start type read from user info
 * with the status from GetColdStartStatusUseCase.
 */
package mypage.usecase

import app.content2.ApiResult

class SetColdStartUseCase(
    private val getColdStartStatusUseCase: GetColdStartStatusUseCase
) {
    suspend fun setColdStart(coldStartType: Int?): ApiResult<Boolean, Exception> {
        // A null type fails at once, without calling the status use case.
        if (coldStartType == null) {
            return ApiResult.Failure(
                RuntimeException("Failed to get cold start type from user info.")
            )
        }

        return when (val result = getColdStartStatusUseCase.execute()) {
            is ApiResult.Success -> {
                // A cold start type of 2 never counts as a cold start
                val isColdStart = result.data && coldStartType != 2
                ApiResult.Success(isColdStart)
            }

            is ApiResult.Failure -> {
                // The status check's own error is dropped; the caller sees only this generic
                // message.
                ApiResult.Failure(RuntimeException("Failed to get cold start info."))
            }
        }
    }
}
