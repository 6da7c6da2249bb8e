/*
 * Result of an operation: either Success carrying data or Failure carrying an error.
 */
package app.content2

sealed class ApiResult<out SuccessData, out FailureError> {
    // 成功，包含資料
    data class Success<out Data>(val data: Data) : ApiResult<Data, Nothing>()

    // 失敗，包含錯誤
    data class Failure<out Error>(val error: Error) : ApiResult<Nothing, Error>()
}
