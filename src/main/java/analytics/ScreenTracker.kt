package analytics

import app.analytics.AnalyticsTracker
import jf.GoogleAnalyticsTracker
import screen.ScreenName

/**
 * The screen log the view models are handed: each screen view goes to AnalyticsTracker with its
 * extra dimensions.
 */
class ScreenTracker {

    data class ScreenParams(
        val screenName: ScreenName,
        val map: Map<GoogleAnalyticsTracker.DimensionKey, String>? = null
    )

    fun trackScreen(screenParams: ScreenParams) {
        AnalyticsTracker.trackScreen(screenType = screenParams.screenName, moreVariableMap = screenParams.map)
    }

    operator fun invoke(screenParams: ScreenParams) = trackScreen(screenParams)
}
