/*
 * Maps the status string from an API response to an ApiStatusType constant. getType is the public
 * entry point, and it delegates to fromValue, which compares the string against each constant's
 * value.
 */
package com.lanretix.android.raltenia.core.retrofit

/**
 * The value strings must match the server's text exactly. For example, OK is returned only for the
 * string "OK".
 */
enum class ApiStatusType(val value: String) {
    UNKNOWN("UNKNOWN"),
    OK("OK"),
    AUTHORIZATION_ERROR("AuthorizationError"),
    AUTHENTICATION_ERROR("AuthenticationError"),
    REQUEST_FORBIDDEN("RequestForbidden"),
    EXCEED_LIMIT("ExceedLimit"),
    NOT_FOUND("NotFound"),
    BAD_REQUEST("BadRequest"),
    UNKNOWN_TYPE_ERROR("UnknownTypeError"),
    UPSTREAM_SERVICE_ERROR("UpstreamServiceError");

    companion object {
        @JvmStatic
        fun getType(value: String?): ApiStatusType {
            return fromValue(value)
        }

        /**
         * A string that matches no listed value ends in the else branch and returns UNKNOWN. This
         * covers null and the text "UNKNOWN" itself. For example, "NotFound" returns NOT_FOUND,
         * but "notfound" returns UNKNOWN.
         */
        private fun fromValue(value: String?): ApiStatusType {
            return when (value) {
                OK.value -> {
                    OK
                }

                AUTHORIZATION_ERROR.value -> {
                    AUTHORIZATION_ERROR
                }

                AUTHENTICATION_ERROR.value -> {
                    AUTHENTICATION_ERROR
                }

                REQUEST_FORBIDDEN.value -> {
                    REQUEST_FORBIDDEN
                }

                EXCEED_LIMIT.value -> {
                    EXCEED_LIMIT
                }

                NOT_FOUND.value -> {
                    NOT_FOUND
                }

                BAD_REQUEST.value -> {
                    BAD_REQUEST
                }

                UNKNOWN_TYPE_ERROR.value -> {
                    UNKNOWN_TYPE_ERROR
                }

                UPSTREAM_SERVICE_ERROR.value -> {
                    UPSTREAM_SERVICE_ERROR
                }

                else -> {
                    UNKNOWN
                }
            }
        }

    }
}
