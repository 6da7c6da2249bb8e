/*
 * Singleton values for the detailed reason of an API error, produced from a status subtype string
 * by String?.toSubTypeError. UnknownSubTypeError stands for a null or unrecognized string and is
 * also the default in ApiErrorResponse's error data. Being sealed, a when over these values can be
 * exhaustive.
 */
package com.lanretix.android.raltenia.core.retrofit.util

sealed class SubTypeError {
    object UnknownSubTypeError:SubTypeError()
    object InvalidDeviceID:SubTypeError()
    object StreamingDeviceLimitReached:SubTypeError()
    object VideoDownloadedToOtherDevice:SubTypeError()
    object UnauthorizedToPlayVideo:SubTypeError()
    object InvalidAccessToken:SubTypeError()
    object DownloadedVideosLimitReached:SubTypeError()
    object TokenNotFound:SubTypeError()
    object LiveStreamingNotFound:SubTypeError()
    object TemporaryError:SubTypeError()
    object DownloadDeviceLimitReached:SubTypeError()
    object IPLocationNotAllowed:SubTypeError()
    object ExceedFavoriteLimit:SubTypeError()
    object NoPaymentMethods:SubTypeError()
    object Maintenance:SubTypeError()
}
