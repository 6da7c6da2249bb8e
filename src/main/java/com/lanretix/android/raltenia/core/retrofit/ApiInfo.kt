package com.lanretix.android.raltenia.core.retrofit

import android.content.Context
import android.net.Uri
import app.net.ApiUrls
import app.video.detail.ServerEnvironment
import com.lanretix.android.raltenia.R
import javax.inject.Inject

/**
 * Base URLs of the Retrofit services and the web and image hosts. The API hosts come from ApiUrls,
 * the web and image hosts from the build's environment (R.string.host); the setting that points
 * ApiUrls at another server (raltenia.api.base) points all of them there.
 */
class ApiInfo @Inject constructor(private val context: Context) {

    enum class ActionType(val action: String) {
        UNSUBSCRIBE("unsubscribe"),
        RESUME("resume")
    }

    enum class Path(val path: String) {
        SUBSCRIPTION_FLOW("subscription_flow")
    }

    /** Domain of the web site and image server of the build's environment. */
    private val domain: String
        get() = ServerEnvironment.getType(context.getString(R.string.host)).domain

    /** Image server root, without a trailing "/". */
    val imageUrl: String
        get() = ApiUrls.withApiBase("https://img.$domain")

    fun getApiUrl(): String = getHost()

    fun getLoginApiUrl(): String = ApiUrls.getLoginUrl().removeSuffix("v1/")

    /** The web site's login page, which then takes the signed-in user to the action's page. */
    fun buildActionUrl(actionType: ActionType, email: String): String =
        ApiUrls.withApiBase("https://www.$domain/login") +
            "?action=" + actionType.action + "&email=" + Uri.encode(email)

    companion object {
        /** API host root, ending in "/". */
        @JvmStatic
        fun getHost(): String = ApiUrls.getBaseUrl().removeSuffix("v1/")

        @JvmStatic
        fun getGoogleBillingUrl(): String = getHost()
    }
}
