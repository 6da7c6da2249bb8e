/*
 * Sends analytics for the account result dialogs. showAccountDialog records the dialog screen and
 * logAccountDialog records its login-button click, for the email-change, password-change and
 * session-expired results only. Every other result is ignored.
 */
package app.analytics

import androidx.collection.ArrayMap
import androidx.collection.arrayMapOf
import jf.GoogleAnalyticsTracker.DimensionKey
import app.externalapps.AccountResult
import screen.ScreenName

object ScreenLogger {

    fun trackEvent(
        screen: ScreenName,
        action: String,
        detail: String? = "",
        map: ArrayMap<DimensionKey, Any>? = null
    ) {
        // A map passed in by the caller is written into directly. LOGIN_STATUS is always set to
        // non_login, replacing any value already there.
        val params = map ?: ArrayMap()
        params[DimensionKey.LOGIN_STATUS] = "non_login"
        AnalyticsTracker.trackScreenAction(screen, action, detail, params)
    }

    fun logAccountDialog(type: AccountResult, debugString: String) {
        when(type) {
            AccountResult.UPDATE_EMAIL_SUCCESS -> trackEvent(ScreenName.CHANGE_EMAIL_SUCCESS_DIALOG, "click_login_button")
            AccountResult.CHANGE_PASSWORD_SUCCESS -> trackEvent(ScreenName.CHANGE_PASSWORD_SUCCESS_DIALOG, "click_login_button")
            // Only the session-expired click carries debugString, stored under RESERVE_FOR_DEBUG1,
            // and its detail stays at the default.
            AccountResult.SESSION_EXPIRED -> {
                trackEvent(
                    ScreenName.GLOBAL_LOGOUT_DIALOG,
                    "click_login_button",
                    map = arrayMapOf(DimensionKey.RESERVE_FOR_DEBUG1 to debugString)
                )
            }
            else -> {}
        }
    }

    fun showAccountDialog(type: AccountResult) {
        when(type) {
            AccountResult.UPDATE_EMAIL_SUCCESS -> AnalyticsTracker.trackScreen(ScreenName.CHANGE_EMAIL_SUCCESS_DIALOG)
            AccountResult.CHANGE_PASSWORD_SUCCESS -> AnalyticsTracker.trackScreen(ScreenName.CHANGE_PASSWORD_SUCCESS_DIALOG)
            AccountResult.SESSION_EXPIRED -> AnalyticsTracker.trackScreen(ScreenName.GLOBAL_LOGOUT_DIALOG)
            else -> {}
        }
    }
}
