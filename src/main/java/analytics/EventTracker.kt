package analytics

import app.analytics.AnalyticsTracker
import screen.ScreenName

/**
 * The event log the view models are handed: each event goes to AnalyticsTracker under its screen.
 */
class EventTracker {

    data class EventParams(
        val screenName: ScreenName,
        val action: String,
        val label: String? = null,
        val data: Any? = null
    )

    fun track(eventParams: EventParams) {
        AnalyticsTracker.trackScreenAction(eventParams.screenName, eventParams.action, eventParams.label, eventParams.data)
    }

    operator fun invoke(eventParams: EventParams) = track(eventParams)
}
