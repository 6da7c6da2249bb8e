/*
 * Drives the search result screen through an MVI loop: intentions start work, actions are reduced
 * into states, and events carry one-off signals out. Loading reads the login type and the tab
 * items, then, for signed-in users, fetches user info and the subscription before publishing a
 * result. Failures become error states. Subscription failures for TELASA_ID or AMPLIFY logins go
 * through handleError instead, which may start session-expiry handling that emits
 * NotAmplifyManager through a callback. Event logging is forwarded to the tracker with a fallback
 * screen name.
 */
package com.lanretix.android.raltenia.feature.search.presentation

import androidx.lifecycle.viewModelScope
import app.amplify.SessionExpireHandler
import analytics.EventTracker
import app.login.usecase.GetLoginManagerUseCase
import app.login.usecase.GetSettingLoginTypeUseCase
import com.lanretix.android.raltenia.feature.mypage.data.model.user.UserInfoData
import com.lanretix.android.raltenia.feature.search.domain.model.TabItem
import app.content2.ApiResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import app.raltenia.playback.Logger
import app.login.ErrorType
import app.login.LoginType
import app.mvi.MviViewModel
import mypage.usecase.GetSubscriptionUseCase
import mypage.usecase.GetUserInfoUseCase
import screen.ScreenName
import search2.GetTabItemsWithoutSearchResultUseCase
import search2.LastSignInTypeProvider
import search2.SearchTypeProvider
import app.video.detail.SubscriptionItem

/**
 * State starts at Initial, and the same defaultDispatcher is given to the base class and used for
 * every coroutine this class launches itself.
 */
class SearchResultViewModel(
    private val getSearchTabsUseCase: SearchTypeProvider,
    private val getTabItemsWithoutSearchResultUseCase: GetTabItemsWithoutSearchResultUseCase,
    private val getLoginTypeUseCase: GetSettingLoginTypeUseCase,
    private val getUserInfoUseCase: GetUserInfoUseCase,
    private val getSubscriptionUseCase: GetSubscriptionUseCase,
    private val getLoginManagerUseCase: GetLoginManagerUseCase,
    private val sendEventLogUseCase: EventTracker,
    private val getLastSignInTypeUseCase: LastSignInTypeProvider,
    private val defaultDispatcher: CoroutineDispatcher
) : MviViewModel<SearchResultViewModel.Intention, SearchResultViewModel.Action, SearchResultViewModel.State, SearchResultViewModel.Event>(
    initialState = State.Initial,
    dispatcher = defaultDispatcher
) {

    sealed class Intention {
        data class LoadData(val query: String) : Intention()
        data class SendEventLog(
            val action: String,
            val screenType: ScreenName? = null,
            val label: String? = null,
            val data: Any? = null
        ) : Intention()
    }

    sealed class Action {
        object Load : Action()
        /**
         * subscriptionData stays null for NONE logins, since no subscription is fetched for them.
         */
        data class FetchDataDone(
            val loginType: LoginType,
            val tabItems: List<TabItem>,
            val subscriptionData: SubscriptionItem? = null
        ) : Action()

        data class LoadError(val error: Exception) : Action()
    }

    sealed class State {
        object Initial : State()
        object Loading : State()
        data class Result(
            val tabItems: List<TabItem>,
            val loginType: LoginType,
            val subscriptionData: SubscriptionItem?
        ) : State()

        data class Error(val exception: Exception) : State()
    }

    sealed class Event {
        object NotAmplifyManager : Event()
    }

    private suspend fun fetchLoginType(): LoginType {
        return getLoginTypeUseCase.run(Unit)
    }

    /**
     * Returns null on failure after sending LoadError itself, so the caller only has to stop and
     * must not send another action.
     */
    private suspend fun getUserInfo(): UserInfoData? {
        var userInfoData: UserInfoData? = null
        when (val userInfoResult = getUserInfoUseCase.getUserInfo()) {
            is ApiResult.Failure -> {
                Logger.warn(TAG, "getUserInfo Failed")
                sendAction(Action.LoadError(userInfoResult.error))
            }

            is ApiResult.Success -> userInfoData = userInfoResult.data
        }
        return userInfoData
    }

    /**
     * On failure this returns null, and loadData still sends FetchDataDone with that null
     * subscription after whatever this method sent.
     */
    private suspend fun getSubscription(loginType: LoginType, userInfoData: UserInfoData): SubscriptionItem? {
        var subscriptionData: SubscriptionItem? = null
        when (val subscriptionResult = getSubscriptionUseCase.execute(loginType, userInfoData)) {
            is ApiResult.Failure -> {
                Logger.warn(TAG, "getSubscription Failed")
                when (loginType) {
                    // These two login types route the error through handleError, so an expired or
                    // revoked session starts session handling instead of only showing an error.
                    LoginType.TELASA_ID, LoginType.AMPLIFY -> handleError(subscriptionResult.error)
                    else -> sendAction(Action.LoadError(subscriptionResult.error))
                }
            }

            is ApiResult.Success -> subscriptionData = subscriptionResult.data
        }
        return subscriptionData
    }

    /**
     * Load is sent first so the state becomes Loading before any fetch. For example, with
     * loginType NONE the state goes Loading, then Result(tabItems, NONE, null), with no user or
     * subscription calls.
     */
    fun loadData(query: String) = viewModelScope.launch(defaultDispatcher) {
        sendAction(Action.Load)
        val loginType = fetchLoginType()
        val tabItems = getTabItemsWithoutSearchResultUseCase(query, getSearchTabsUseCase.getAvailableSearchTypes())

        if (loginType == LoginType.NONE) {
            sendAction(Action.FetchDataDone(loginType, tabItems))
            return@launch
        }

        // A failed user info call has already set the Error state, so returning here keeps that
        // state.
        val userInfoData = getUserInfo() ?: return@launch
        val subscriptionData = getSubscription(loginType, userInfoData)
        sendAction(Action.FetchDataDone(loginType, tabItems, subscriptionData))
    }

    /**
     * Gets the login manager by sign-in type and passes it, together with the last sign-in type,
     * to SessionExpireHandler, which reports back through AmplifyCallback.
     */
    private suspend fun handleAmplifySessionExpired() {
        val lifecycleManagerResult = getLoginManagerUseCase.run(
            GetLoginManagerUseCase.Params(GetLoginManagerUseCase.SignInType.BY_TYPE)
        )
        SessionExpireHandler.handleSessionExpire(
            lifecycleManagerResult,
            getLastSignInTypeUseCase.getLastSignInType(),
            AmplifyCallback()
        )
    }

    // Expired sessions and revoked tokens go through session handling; other errors are reported as load errors.
    private suspend fun handleError(exception: Exception) {
        Logger.error(TAG, "[Amplify] Error: ${exception.message} Cause: ${exception.cause?.message}")
        when (ErrorType.getType(exception)) {
            ErrorType.SESSION_EXPIRED, ErrorType.ACCESS_TOKEN_HAS_BEEN_REVOKED ->
                handleAmplifySessionExpired()

            else -> sendAction(Action.LoadError(exception))
        }
    }

    /**
     * loadData launches its own coroutine, so this returns without waiting for loading to finish.
     */
    override suspend fun handleIntention(intention: Intention) {
        when (intention) {
            is Intention.LoadData -> loadData(intention.query)
            is Intention.SendEventLog -> sendEventLog(
                intention.action,
                intention.screenType,
                intention.label,
                intention.data
            )
        }
    }

    /**
     * Each action replaces the whole state, so a later action overrides an earlier Error or
     * Result.
     */
    override suspend fun reduce(action: Action): State = when (action) {
        is Action.Load -> State.Loading
        is Action.FetchDataDone -> State.Result(action.tabItems, action.loginType, action.subscriptionData)
        is Action.LoadError -> State.Error(action.error)
    }

    /**
     * onNotAmplifyManager is not a suspend function, so it launches a coroutine on viewModelScope
     * in order to call sendEvent. The sessionId is not passed on.
     */
    private inner class AmplifyCallback : SessionExpireHandler.SessionExpireListener {
        override fun onNotAmplifyManager(sessionId: String) {
            viewModelScope.launch(defaultDispatcher) {
                sendEvent(Event.NotAmplifyManager)
            }
        }
    }

    /**
     * Only the tracker is called here, and the screen state is not touched.
     */
    private fun sendEventLog(
        action: String,
        screenType: ScreenName?,
        label: String?,
        data: Any?
    ) {
        sendEventLogUseCase.track(
            EventTracker.EventParams(
                screenName = screenType ?: ScreenName.MY_PAGE,
                action = action,
                label = label,
                data = data
            )
        )
    }

    companion object {
        /**
         * Used as the tag for every Logger call in this class.
         */
        private const val TAG = "SearchViewModel"
    }

}
