package com.lanretix.android.raltenia.core.retrofit.util

/**
 * Error details parsed from an API status: its type, subtype and message.
 */

data class ResponseError(
    val typeError: TypeError,
    val subTypeError: SubTypeError,
    val message: String
)
