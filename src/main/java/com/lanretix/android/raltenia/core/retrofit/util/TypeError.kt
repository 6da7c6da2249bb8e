/*
 * Singleton values for the broad category of an API error, produced by String?.toTypeError.
 * UnknownTypeError covers a null or unrecognized string.
 */
package com.lanretix.android.raltenia.core.retrofit.util

sealed class TypeError {
    object UnknownTypeError:TypeError()
    object ExceedLimit:TypeError()
    object AuthorizationError:TypeError()
    object RequestForbidden:TypeError()
    object UpstreamServiceError:TypeError()
    object NotFound:TypeError()
    object BadRequest:TypeError()
}
