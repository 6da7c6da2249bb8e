/*
 * Turns a status sub-type string from an API response into an enum constant, so callers can branch
 * on it instead of comparing raw strings. getType is the public entry point and delegates to the
 * private fromValue lookup.
 */
package com.lanretix.android.raltenia.core.retrofit

/**
 * Each constant's value is the exact text the lookup compares against, so editing a value changes
 * which incoming strings map to it.
 */
enum class ApiStatusSubType(val value: String) {
    UNKNOWN("UNKNOWN"),
    MAINTENANCE("Maintenance"),
    NO_PAYMENT_METHODS("NoPaymentMethods"),
    GET_AUTH_TOKEN_FAILURE("GetAuthTokenFailure"),
    IP_LOCATION_NOT_ALLOWED("IPLocationNotAllowed"),
    TEMPORARY_ERROR("TemporaryError"),
    TOKEN_NOT_FOUND("TokenNotFound"),
    INVALID_ACCESS_TOKEN("InvalidAccessToken"),
    OPEN_ID_TOKEN_VERIFY_FAILED("OpenIdTokenVerifyFailed");

    companion object {
        @JvmStatic
        fun getType(value: String?): ApiStatusSubType {
            return fromValue(value)
        }

        /**
         * Matching uses string equality, so it is case sensitive. For example, "Maintenance" gives
         * MAINTENANCE, while "maintenance", an empty string or null all fall through to UNKNOWN.
         */
        private fun fromValue(value: String?): ApiStatusSubType {
            return when (value) {
                MAINTENANCE.value -> {
                    MAINTENANCE
                }

                NO_PAYMENT_METHODS.value -> {
                    NO_PAYMENT_METHODS
                }

                IP_LOCATION_NOT_ALLOWED.value -> {
                    IP_LOCATION_NOT_ALLOWED
                }

                TEMPORARY_ERROR.value -> {
                    TEMPORARY_ERROR
                }

                TOKEN_NOT_FOUND.value -> {
                    TOKEN_NOT_FOUND
                }

                GET_AUTH_TOKEN_FAILURE.value -> {
                    GET_AUTH_TOKEN_FAILURE
                }

                INVALID_ACCESS_TOKEN.value -> {
                    INVALID_ACCESS_TOKEN
                }

                OPEN_ID_TOKEN_VERIFY_FAILED.value -> {
                    OPEN_ID_TOKEN_VERIFY_FAILED
                }

                else -> {
                    UNKNOWN
                }
            }
        }
    }
}
