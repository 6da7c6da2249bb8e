/*
 * Registers an OpenID token through the account API and maps the reply onto an ApiResult. On a
 * success response, the body's status type decides the result. OK yields Success unless the
 * payload is the email-updated message. An upstream service error yields a Failure carrying the
 * status subtype, and any other status fails. Error responses are logged and fail with either the
 * upstream sub-error's class name or the error message. Unknown response types are logged and fail
 * too.
 */
package app.login.usecase

import app.content2.ApiResult
import com.lanretix.android.raltenia.core.retrofit.ApiStatusType
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.core.retrofit.util.TypeError
import com.brivalor.video.library.api.data.BaseApiResponse
import kotlinx.coroutines.CoroutineDispatcher
import login.account.AccountApi
import app.raltenia.playback.Logger
import app.util2.tagOf
import usecase.UseCase

class RegisterTelasaIdUseCase(
    private val loginRepository: AccountApi,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<RegisterTelasaIdUseCase.Params, ApiResult<BaseApiResponse, Exception>>(defaultDispatcher) {
    override suspend fun runInternal(params: Params): ApiResult<BaseApiResponse, Exception> {
        return registerTelasaId(params)
    }

    /**
     * Known message texts from registration; lookup compares the whole string exactly and is
     * case-sensitive.
     */
    internal enum class TelasaRegisterMessage(val message: String) {
        UNKNOWN("Unknown"),
        EMAIL_HAS_BEEN_UPDATED("The user's email has been updated."),
        MAINTENANCE("Maintenance"),
        TEMPORARY_ERROR("TemporaryError");

        companion object {
            @JvmStatic
            fun getType(text: String): TelasaRegisterMessage {
                return fromMessage(text)
            }

            fun fromMessage(message: String): TelasaRegisterMessage {
                // Any unmatched text, such as "Maintenance " with a trailing space, falls back to
                // UNKNOWN.
                return TelasaRegisterMessage.entries.find { it.message == message } ?: UNKNOWN
            }
        }
    }

    private suspend fun registerTelasaId(params: Params): ApiResult<BaseApiResponse, Exception> {
        return when (val response = loginRepository.registerOpenId(params.idToken)) {
            is ApiSuccessResponse -> {
                when (ApiStatusType.getType(response.data.getStatus()?.getType())) {
                    ApiStatusType.OK -> {
                        // The payload is kept only if it is a String; any other type becomes null,
                        // which never equals the email message and so counts as success.
                        val responseMessage = response.data.getData() as? String
                        // 信箱已更新的訊息視為失敗
                        if (TelasaRegisterMessage.EMAIL_HAS_BEEN_UPDATED.message == responseMessage) {
                            ApiResult.Failure(RuntimeException(responseMessage))
                        } else {
                            ApiResult.Success(response.data)
                        }
                    }
                    ApiStatusType.UPSTREAM_SERVICE_ERROR -> {
                        // A missing status or subtype falls back to the text "Unknown".
                        val statusMessage = response.data.getStatus()?.getSubtype() ?: TelasaRegisterMessage.UNKNOWN.message
                        ApiResult.Failure(RuntimeException(statusMessage))
                    }
                    else -> {
                        // The message names the response wrapper class, not the unmatched status
                        // value.
                        ApiResult.Failure(RuntimeException("Unexpected response type: ${response.javaClass}"))
                    }
                }
            }
            is ApiErrorResponse -> {
                Logger.e(tagOf(owner = this), "TelasaIdRegister failed $response")
                if (response.errorData.typeError == TypeError.UpstreamServiceError) {
                    // For upstream service errors, the Failure message is the simple class name of
                    // the sub-error object rather than the server's error text.
                    ApiResult.Failure(RuntimeException(response.errorData.subTypeError::class.java.simpleName))
                } else ApiResult.Failure(RuntimeException(response.errorMessage))
            }
            else -> {
                Logger.e(tagOf(owner = this), "TelasaIdRegister failed with unexpected type.")
                ApiResult.Failure(RuntimeException("Unexpected response type: ${response.javaClass}"))
            }
        }
    }

    data class Params(val idToken: String)
}
