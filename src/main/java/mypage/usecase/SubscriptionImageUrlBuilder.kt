package mypage.usecase

import android.content.Context
import app.login.LoginType
import app.media.ScreenDensity
import app.util.DeviceUtils
import com.lanretix.android.raltenia.core.retrofit.ApiInfo

class SubscriptionImageUrlBuilder(
    private val context: Context,
    private val apiInfo: ApiInfo,
) {
    /**
     * Computed once when the builder is constructed, so later changes to apiInfo.imageUrl are not
     * seen.
     */
    private var baseUrl: String = buildString {
        append(apiInfo.imageUrl)
        append("/")
        append(ApiInfo.Path.SUBSCRIPTION_FLOW.path)
        append("/")
    }

    // Dark mode images are served from a separate sub-directory.
    private fun getThemedBaseUrl(isDarkMode: Boolean): String {
        return if (isDarkMode) "${baseUrl}1729230646/" else baseUrl
    }

    private fun getDeviceImageSuffix(): String {
        return if (DeviceUtils.isTabletDevice()) "@pad.png" else "@phone.png"
    }

    fun buildImageUrl(size: String, userType: String, isDarkMode: Boolean): String {
        val deviceSuffix = getDeviceImageSuffix()
        val imagePath = "$size/$userType$deviceSuffix"
        return getThemedBaseUrl(isDarkMode) + imagePath
    }

    private fun getAuthTypeName(): String = ScreenDensity.fromContext(context).typeName

    fun buildLoginImageUrl(loginType: LoginType, isDarkMode: Boolean): String {
        val authTypeName = getAuthTypeName()
        // Only TELASA_ID maps to "telasaID"; every other login type gets the "auID" image.
        val userType = if (loginType == LoginType.TELASA_ID) "telasaID" else "auID"
        return buildImageUrl(
            size = authTypeName,
            userType = userType,
            isDarkMode = isDarkMode
        )
    }
}
