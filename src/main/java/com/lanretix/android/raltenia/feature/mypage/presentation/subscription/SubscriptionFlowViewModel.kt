/*
 * Drives a subscription-guide screen through an MVI loop in which handleIntention receives each
 * Intention and either loads data or forwards an analytics log. LoadData reads the stored login
 * type, builds an image URL from it and the dark-mode flag, and sends a FetchDataDone action.
 * reduce turns that action into a Result state, replacing the initial Idle. Log intentions send no
 * action, so they never change state.
 */
package com.lanretix.android.raltenia.feature.mypage.presentation.subscription

import analytics.EventTracker
import analytics.ScreenTracker
import app.login.LoginType
import app.login.usecase.GetSettingLoginTypeUseCase
import app.mvi.MviViewModel
import kotlinx.coroutines.CoroutineDispatcher
import mypage.usecase.SubscriptionImageUrlBuilder
import screen.ScreenName
import jf.GoogleAnalyticsTracker

class SubscriptionFlowViewModel(
    private val getLoginTypeUseCase: GetSettingLoginTypeUseCase,
    private val getSubscriptionImageUseCase: SubscriptionImageUrlBuilder,
    private val sendScreenLogUseCase: ScreenTracker,
    private val sendEventLogUseCase: EventTracker,
    private val defaultDispatcher: CoroutineDispatcher
) : MviViewModel<SubscriptionFlowViewModel.Intention, SubscriptionFlowViewModel.Action, SubscriptionFlowViewModel.State, Any>(
    dispatcher = defaultDispatcher,
        initialState = State.Idle
    ) {

    sealed class Intention {
        data class LoadData(
            val isDarkMode: Boolean
        ) : Intention()

        data class SendScreenLog(
            val screenType: ScreenName? = null,
            val map: MutableMap<GoogleAnalyticsTracker.DimensionKey, String>? = null
        ) : Intention()

        data class SendEventLog(
            val action: String,
            val screenType: ScreenName? = null,
            val label: String? = null,
            val data: Any? = null
        ) : Intention()
    }

    sealed class Action {
        data class FetchDataDone(
            val isTelasa: Boolean,
            val priceTrialIconUrl: String?
        ) : Action()
    }

    sealed class State {
        object Idle : State()
        data class Result(
            val isTelasa: Boolean,
            val priceTrialIconUrl: String?
        ) : State()
    }

    /**
     * Public so callers can read the login type directly; the use case takes no real input, hence
     * Unit.
     */
    suspend fun getLoginType() = getLoginTypeUseCase(Unit)

    private suspend fun loadData(isDarkMode: Boolean) {
        val loginType = getLoginType()
        // The URL depends on both login type and theme and may be null, which is why Result keeps
        // it nullable.
        val imageUrl = getSubscriptionImageUseCase.buildLoginImageUrl(
            loginType, isDarkMode
        )

        // isTelasa is true only when the login type equals TELASA_ID; every other login type
        // yields false.
        sendAction(
            Action.FetchDataDone(
                loginType == LoginType.TELASA_ID,
                imageUrl
            )
        )
    }

    private fun sendScreenLog(
        screenType: ScreenName?,
        map: MutableMap<GoogleAnalyticsTracker.DimensionKey, String>?
    ) {
        // A null screenType falls back to MY_PAGE_HOW_TO_SUBSCRIBE_VIEW, so SendScreenLog() with
        // no arguments logs that screen with no dimensions.
        sendScreenLogUseCase(
            screenParams = ScreenTracker.ScreenParams(
                screenName = screenType ?: ScreenName.MY_PAGE_HOW_TO_SUBSCRIBE_VIEW,
                map = map
            )
        )
    }

    private fun sendEventLog(
        action: String,
        screenType: ScreenName?,
        label: String?,
        data: Any?
    ) {
        // Uses the same default screen as sendScreenLog; action is required while label and data
        // pass through unchanged, null included.
        sendEventLogUseCase(
            EventTracker.EventParams(
                screenName = screenType ?: ScreenName.MY_PAGE_HOW_TO_SUBSCRIBE_VIEW,
                action = action, label = label, data = data
            )
        )
    }

    override suspend fun handleIntention(intention: Intention) {
        // The when is exhaustive over the sealed Intention, so a new subtype will not compile
        // until it gets a branch here.
        when (intention) {
            is Intention.LoadData -> loadData(intention.isDarkMode)
            is Intention.SendScreenLog -> sendScreenLog(intention.screenType, intention.map)
            is Intention.SendEventLog -> sendEventLog(
                intention.action,
                intention.screenType,
                intention.label, intention.data
            )
        }
    }

    override suspend fun reduce(action: Action): State {
        // Each FetchDataDone builds a fresh Result from its own fields alone, so any earlier
        // Result is discarded.
        return when (action) {
            is Action.FetchDataDone -> State.Result(
                action.isTelasa, action.priceTrialIconUrl
            )
        }
    }
}
