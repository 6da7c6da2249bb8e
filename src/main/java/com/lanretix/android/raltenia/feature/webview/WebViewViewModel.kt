/*
 * Turns analytics intentions from the web-view screen into tracker calls, and gives MviViewModel
 * the dispatcher and the Initial state. handleIntention matches each Intention kind and forwards
 * its fields to sendScreenLog or sendEventLog, which wrap them in the trackers' parameter objects.
 * The view model keeps no screen state: State has only Initial, and reduce returns it for every
 * action.
 */
package com.lanretix.android.raltenia.feature.webview

import analytics.EventTracker
import analytics.ScreenTracker
import kotlinx.coroutines.CoroutineDispatcher
import app.mvi.MviViewModel
import screen.ScreenName
import jf.GoogleAnalyticsTracker

class WebViewViewModel(
    private val sendScreenLogUseCase: ScreenTracker,
    private val sendEventLogUseCase: EventTracker,
    private val defaultDispatcher: CoroutineDispatcher
) : MviViewModel<WebViewViewModel.Intention, WebViewViewModel.Action, WebViewViewModel.State, Any>(
    defaultDispatcher,
    State.Initial
) {

    sealed class Intention {
        data class SendScreenLog(
            val screenType: ScreenName? = null,
            val map: Map<GoogleAnalyticsTracker.DimensionKey, String>? = null
        ) : Intention()

        data class SendEventLog(
            val action: String,
            val screenType: ScreenName? = null,
            val label: String? = null,
            val data: Any? = null
        ) : Intention()
    }

    abstract class Action
    sealed class State {
        object Initial : State()
    }

    override suspend fun handleIntention(intention: Intention) {
        when (intention) {
            is Intention.SendScreenLog -> {
                sendScreenLog(intention.screenType, intention.map)
            }

            is Intention.SendEventLog -> {
                sendEventLog(intention.action, intention.screenType, intention.label, intention.data)
            }
        }
    }

    override suspend fun reduce(action: Action): State = State.Initial

    private fun sendEventLog(
        action: String,
        screenType: ScreenName?,
        label: String? = null,
        data: Any? = null
    ) {
        sendEventLogUseCase.track(
            EventTracker.EventParams(
                screenName = screenType ?: ScreenName.MY_PAGE_HOW_TO_SUBSCRIBE_VIEW,
                action = action,
                label = label,
                data = data
            )
        )
    }

    private fun sendScreenLog(
        screenType: ScreenName?,
        map: Map<GoogleAnalyticsTracker.DimensionKey, String>? = null
    ) {
        // Uses the same fallback as sendEventLog. The map is passed by position as the second
        // ScreenParams argument and may be null.
        sendScreenLogUseCase.trackScreen(
            ScreenTracker.ScreenParams(
                screenName = screenType ?: ScreenName.MY_PAGE_HOW_TO_SUBSCRIBE_VIEW,
                map
            )
        )
    }
}
