/*
 * Thin wrappers that send screen actions for the settings, account hold, login prompt and
 * subscription screens to AnalyticsTracker with an empty label.
 */
package app.analytics

import androidx.collection.ArrayMap
import jf.GoogleAnalyticsTracker.DimensionKey
import screen.ScreenName

object TrackingActions {

    fun trackSettings(action: String, custom: ArrayMap<DimensionKey, Any>? = null) {
        AnalyticsTracker.trackScreenAction(ScreenName.SETTINGS, action, label = "", data = custom)
    }

    fun trackAccountHold(action: String) {
        AnalyticsTracker.trackScreenAction(
            screenType = ScreenName.ACCOUNT_HOLD_DIALOG,
            action,
            label = "",
            data = null
        )
    }

    fun trackLoginPrompt(action: String, custom: ArrayMap<DimensionKey, Any>? = null) {
        val finalCustom = custom ?: ArrayMap()
        // Always marks the user as non_login; when a map is passed in, that same map is modified
        // and any LOGIN_STATUS it held is replaced.
        finalCustom[DimensionKey.LOGIN_STATUS] = "non_login"
        AnalyticsTracker.trackScreenAction(ScreenName.LOGIN_PAGE, action, label = "", data = finalCustom)
    }

    fun trackSubscription(action: String, custom: ArrayMap<DimensionKey, Any>? = null) {
        AnalyticsTracker.trackScreenAction(ScreenName.SUBSCRIPTION_PAGE, action, label = "", data = custom)
    }
}
