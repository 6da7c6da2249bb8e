/*
 * Turns a throwable from a network call into an ApiErrorResponse, and maps the type and subtype
 * strings of a server status into TypeError and SubTypeError values. fromThrowable picks a branch
 * by exception class. For an HttpException it parses the error body as JSON into BaseApiResponse.
 * It then passes that response's status through toResponseError, which delegates to
 * buildResponseError, which calls toTypeError and toSubTypeError. A null or unrecognized string
 * becomes the matching Unknown variant, so every path yields a ResponseError.
 */
package com.lanretix.android.raltenia.core.retrofit.util

import com.google.gson.Gson
import com.brivalor.video.library.api.data.BaseApiResponse
import com.brivalor.video.library.api.data.Status
import java.net.SocketTimeoutException
import app.raltenia.playback.Logger
import retrofit2.HttpException
import app.util2.tagOf

/**
 * To build an instance of ApiErrorResponse from a Throwable instance.
 *
 */
object ApiErrorParser {

    @JvmStatic
    fun <T> fromThrowable(throwable: Throwable): ApiErrorResponse<T> {

        // Only the HttpException branch keeps a real HTTP code and parsed error data. A timeout
        // gets 408, and any other throwable keeps UNKNOWN_ERROR_CODE (-1) with the Unknown error
        // data.
        return when (throwable) {
            is SocketTimeoutException -> ApiErrorResponse(
                errorCode = 408,        // request timeout
                errorMessage = throwable.message ?: "Socket Timeout"
            )
            is HttpException -> try {
                val code = throwable.code()
                val message = throwable.message()
                // A missing error body becomes an empty string, so the parse below still runs.
                val errorBody = throwable.response()?.errorBody()
                    ?.string() ?: ""

                val baseApiResponse = Gson().fromJson(errorBody, BaseApiResponse::class.java)

                // If the body is empty or has no status, err falls back to the Unknown type and
                // subtype with "Unknown error".
                val err = baseApiResponse?.getStatus()?.toResponseError()
                    ?: ResponseError(
                        TypeError.UnknownTypeError,
                        SubTypeError.UnknownSubTypeError,
                        "Unknown error"
                    )

                ApiErrorResponse(code, message, err)
            } catch (exception: Exception) {
                exception.printStackTrace()
                ApiErrorResponse(errorMessage = throwable.message ?: "Unknown error")
            }

            else -> ApiErrorResponse(errorMessage = throwable.message ?: "Unknown error")
        }
    }
}

fun Status.toResponseError(): ResponseError = this.buildResponseError()

fun Status.buildResponseError(): ResponseError =
    ResponseError(getType().toTypeError(), getSubtype().toSubTypeError(), getMessage() ?: "Unknown error")

/**
 * A null subtype returns early without logging. Any other value is logged at error level, even a
 * recognized one, and then matched exactly and case-sensitively, so "maintenance" gives
 * UnknownSubTypeError.
 */
fun String?.toSubTypeError(): SubTypeError {
    if (null == this) {
        return SubTypeError.UnknownSubTypeError
    }
    Logger.e(tagOf(ApiErrorParser), "[toSubTypeError] err = $this")
    return when (this) {
        "InvalidDeviceID" -> SubTypeError.InvalidDeviceID
        "StreamingDeviceLimitReached" -> SubTypeError.StreamingDeviceLimitReached
        "VideoDownloadedToOtherDevice" -> SubTypeError.VideoDownloadedToOtherDevice
        "UnauthorizedToPlayVideo" -> SubTypeError.UnauthorizedToPlayVideo
        "InvalidAccessToken" -> SubTypeError.InvalidAccessToken
        "DownloadedVideosLimitReached" -> SubTypeError.DownloadedVideosLimitReached
        "TokenNotFound" -> SubTypeError.TokenNotFound
        "LiveStreamingNotFound" -> SubTypeError.LiveStreamingNotFound
        "TemporaryError" -> SubTypeError.TemporaryError
        "DownloadDeviceLimitReached" -> SubTypeError.DownloadDeviceLimitReached
        "IPLocationNotAllowed" -> SubTypeError.IPLocationNotAllowed
        "ExceedFavoriteLimit" -> SubTypeError.ExceedFavoriteLimit
        "NoPaymentMethods" -> SubTypeError.NoPaymentMethods
        "Maintenance" -> SubTypeError.Maintenance
        else -> SubTypeError.UnknownSubTypeError
    }
}

/**
 * Works like toSubTypeError: null returns UnknownTypeError unlogged, and other values are logged
 * and matched by exact, case-sensitive string.
 */
fun String?.toTypeError(): TypeError {
    if (null == this) {
        return TypeError.UnknownTypeError
    }
    Logger.e(tagOf(ApiErrorParser), "[toTypeError] err = $this")
    return when (this) {
        "ExceedLimit" -> TypeError.ExceedLimit
        "AuthorizationError" -> TypeError.AuthorizationError
        "RequestForbidden" -> TypeError.RequestForbidden
        "UpstreamServiceError" -> TypeError.UpstreamServiceError
        "NotFound" -> TypeError.NotFound
        "BadRequest" -> TypeError.BadRequest
        else -> TypeError.UnknownTypeError
    }
}
