/*
 * OkHttp hands each unauthorized response to authenticate, which decides whether to refresh tokens
 * and replay the request. A refresh needs three things: the peeked body must hold a status whose
 * type and subtype name an invalid access token, the login type must be AMPLIFY or TELASA_ID, and
 * the request must not have been replayed yet. AmplifyManager then fetches tokens synchronously.
 * On success the request is rebuilt with the current Authorization header and a RetryCount header
 * one higher; on failure an AMPLIFY_SESSION_EXPIRED event is sent and null is returned.
 */
package com.lanretix.android.raltenia.core.retrofit.authenticator

import auth.AuthResult
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.JsonParseException
import com.lanretix.android.raltenia.amplify.AmplifyManager
import com.brivalor.video.library.api.data.Status
import com.brivalor.video.library.protocol.ProtocolHub
import app.raltenia.playback.Logger
import app.login.LoginType
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import app.prefs.SettingsPrefs
import app.di2.AppService
import app.analytics.AuthTokenHelper
import app.util2.tagOf
import java.io.IOException
import java.util.concurrent.TimeUnit

class AmplifyAuthenticator(
    private val amplifyManager: AmplifyManager,
    private val settingPreference: SettingsPrefs
) : Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        val originalRequest = response.request

        Logger.debug(tagOf(this), "Unauthorized request: $originalRequest\n with response: $response")
        // A body with no readable status ends the process here, so 401 replies that are not JSON
        // are never retried.
        val responseStatus = parseResponseStatus(response) ?: return null

        val loginType = settingPreference.loginType
        val currentRetryCount = getRetryCount(originalRequest)
        val isNotOpenIdUser = (loginType != LoginType.AMPLIFY && loginType != LoginType.TELASA_ID)
        // With RETRY_LIMIT 1, an original request has no RetryCount header and reads 0, so it may
        // refresh once. Its replay carries RetryCount 1, so a second 401 on it gives 1 >= 1 and
        // returns null.
        val isRetryLimitExceeded = currentRetryCount >= RETRY_LIMIT
        val isNotInvalidAccessToken =
            !(responseStatus.getType() == INVALID_ACCESS_TOKEN_ERROR_TYPE && responseStatus.getSubtype() == INVALID_ACCESS_TOKEN_ERROR_SUBTYPE)

        Logger.debug(
            tagOf(this),
            "Not Open ID user: $isNotOpenIdUser \n" +
                "Retry limit exceeded: $isRetryLimitExceeded \n" +
                "Invalid access token: $isNotInvalidAccessToken"
        )
        // Any one of the three checks is enough for null to be returned, and OkHttp then hands the
        // 401 response to the caller unchanged.
        if (isNotOpenIdUser || isRetryLimitExceeded || isNotInvalidAccessToken) {
            Logger.debug(tagOf(this), "Won't refresh access token.")
            return null
        }

        AppService.ServiceState2.setExcludedFlag(true)
        AppService.ServiceState2.setExclusiveFlag(false)

        // Blocks the OkHttp thread for up to 10 seconds while tokens are fetched.
        return when (val authResult = amplifyManager.fetchTokensBlocking(DEFAULT_REFRESH_TIME_OUT, TimeUnit.SECONDS)) {
            is AuthResult.Succeed -> {
                Logger.debug(tagOf(this), "Access token refreshed. Try make a request again.")
                AppService.ServiceState2.updateDeviceId(authResult.value.accessToken)
                buildRetryRequest(originalRequest, currentRetryCount + 1)
            }

            is AuthResult.Failure -> {
                Logger.debug(tagOf(this), "Refresh access token failed: ${authResult.exception}")
                AppService.ServiceState2.setExclusiveFlag(true)

                AppService.notifyTeleportationListener(
                    ProtocolHub.EventKey.AMPLIFY_SESSION_EXPIRED.key,
                    null,
                    tagOf(this)
                )
                null
            }
        }
    }

    /**
     * Removing before adding leaves exactly one value for the name, replacing whatever the
     * original request carried.
     */
    fun setHeader(builder: Request.Builder, name: String, value: String) {
        builder.removeHeader(name)
        builder.addHeader(name, value)
    }

    fun buildRetryRequest(originalRequest: Request, nextRetryCount: Int): Request {
        return originalRequest.newBuilder()
            .apply {
                // The header is read again here, after the token fetch, rather than copied from
                // the failed request; when it is null the original Authorization value stays.
                AuthTokenHelper.getAuthorizationHeader()?.let {
                    setHeader(this, AUTHORIZATION_KEY, it)
                }
                setHeader(this, RETRY_COUNT_KEY, nextRetryCount.toString())
            }
            .build()
    }

    /**
     * A missing or non-numeric header counts as 0, so that request is treated as never replayed.
     */
    fun getRetryCount(request: Request): Int {
        val countStr = request.header(RETRY_COUNT_KEY) ?: return 0
        return countStr.toIntOrNull() ?: 0
    }

    fun parseResponseStatus(response: Response): Status? {
        return try {
            // peekBody copies up to 1 MiB without consuming the body, so the response returned to
            // the caller can still be read. A longer body is cut off, and the truncated JSON then
            // fails to parse.
            val body = response.peekBody(RESPONSE_STATUS_BYTE_LIMIT).string()
            val json = Gson().fromJson(body, ResponseWithStatus::class.java)
            Logger.debug(tagOf(this), "Parse response succeeds: $json")
            json?.status
        } catch (parseException: JsonParseException) {
            Logger.warn(tagOf(this), "Response cannot be parsed with ${ResponseWithStatus::class.java}")
            null
        } catch (exception: IOException) {
            Logger.warn(tagOf(this), "Parsing json response failed with ${exception.stackTraceToString()}")
            null
        }
    }

    data class ResponseWithStatus(
        @SerializedName("status") val status: Status
    )

    companion object {
        private const val AUTHORIZATION_KEY = "Authorization"
        private const val RETRY_COUNT_KEY = "RetryCount"
        private const val RETRY_LIMIT = 1
        private const val DEFAULT_REFRESH_TIME_OUT = 10L

        private const val INVALID_ACCESS_TOKEN_ERROR_TYPE = "AuthorizationError"
        private const val INVALID_ACCESS_TOKEN_ERROR_SUBTYPE = "OpenIdTokenVerifyFailed"

        private const val RESPONSE_STATUS_BYTE_LIMIT = 1024L * 1024L
    }
}
