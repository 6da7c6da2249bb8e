/*
 * Builds the my-page screen in a fixed order: login type, then user info, then subscription, and
 * stops early if any of these fails. Cold-start status and page-1 video progress are then fetched
 * alongside the tab's sections, and everything is reduced into State.Result. Result holds
 * callbacks that point back into this view model, so UI clicks come back here, log an event where
 * needed and launch coroutines that send navigation effects. userEmail is shared state:
 * getUserInfo writes it, and the Unsubscribe and ResumeSubscription intentions read it to build
 * web URLs.
 */
package com.lanretix.android.raltenia.feature.mypage.presentation

import androidx.lifecycle.viewModelScope
import androidx.window.layout.WindowLayoutInfo
import analytics.EventTracker
import analytics.ScreenTracker
import app.amplify.SessionExpireHandler
import app.content2.ApiResult
import app.login.ErrorType
import app.login.LoginType
import app.login.usecase.ApiUrlBuilder
import app.login.usecase.GetLoginManagerUseCase
import app.login.usecase.GetSettingLoginTypeUseCase
import app.mvi.MviViewModel
import app.prefs.SettingsPrefs
import app.video.detail.SubscriptionItem
import app.raltenia.playback.Logger
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import com.lanretix.android.raltenia.core.retrofit.ApiInfo
import com.lanretix.android.raltenia.feature.mypage.data.model.user.UserInfoData
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import com.brivalor.video.library.objects.content.Artist
import com.lanretix.android.raltenia.feature.mypage.domain.model.ContentItem
import com.lanretix.android.raltenia.feature.mypage.domain.model.Section
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionList
import mypage.usecase.GetSectionsForTabUseCase
import mypage.usecase.GetSubscriptionUseCase
import mypage.usecase.GetUserInfoUseCase
import mypage.usecase.GetVideoProgressUseCase
import mypage.usecase.SetColdStartUseCase
import screen.ScreenName

/**
 * MVI view model for the my-page tab. Intentions arrive through handleIntention, actions are
 * reduced to State, and one-off navigation goes out as Effect. It starts in State.Loading.
 */
class MyPageViewModel(
    private val getUserInfoUseCase: GetUserInfoUseCase,
    private val getLoginTypeUseCase: GetSettingLoginTypeUseCase,
    private val getSubscriptionUseCase: GetSubscriptionUseCase,
    private val setColdStartUseCase: SetColdStartUseCase,
    private val getSectionsForTabUseCase: GetSectionsForTabUseCase,
    private val getVideoProgressUseCase: GetVideoProgressUseCase,
    private val getLoginManagerUseCase: GetLoginManagerUseCase,
    private val getWebLoginUrlUseCase: ApiUrlBuilder,
    private val sendEventLogUseCase: EventTracker,
    private val sendScreenLogUseCase: ScreenTracker,
    private val preference: SettingsPrefs,
    private val defaultDispatcher: CoroutineDispatcher
) : MviViewModel<MyPageViewModel.Intention, MyPageViewModel.Action, MyPageViewModel.State, MyPageViewModel.Effect>(
    defaultDispatcher, State.Loading
) {
    /**
     * Holds the email from the last successful user-info response that carried one. Unsubscribe
     * and resume URLs use whatever value is here when the intention arrives.
     */
    private var userEmail: String = ""

    companion object {
        private const val TAG = "MyPageViewModel"
    }

    /**
     * Listener of the session expired.
     */
    private inner class SessionExpiredListener : SessionExpireHandler.SessionExpireListener {

        /**
         * The message is not read; any expiry sends NavigateToHelp. The coroutine runs in
         * viewModelScope, so an expiry after the view model is cleared sends nothing.
         */
        override fun onNotAmplifyManager(debugString: String) {
            viewModelScope.launch(defaultDispatcher) {
                sendEffect(Effect.NavigateToHelp)
            }
        }
    }

    /**
     * Sent through sendAction and turned into State by reduce. LoadError can come from user info,
     * subscription or sections loading, and also from handleError.
     */
    sealed class Action {
        object Idle : Action()
        data class LoadError(val error: Exception) : Action()
        /**
         * Only loadLayoutForMyPage creates this action. It fills videoProgressMap from
         * updateVideoProgressMap, which gives an empty map on failure.
         */
        data class FetchSectionsDone(
            val isColdStart: Boolean,
            val sections: SectionList,
            val videoProgressMap: Map<Int, VideoProgress>?,
            val loginType: LoginType,
            val subscriptionData: SubscriptionItem?
        ) : Action()
    }

    sealed class Intention {
        data class ChangeWindowLayoutInfo(val info: WindowLayoutInfo) : Intention()
        data class LoadData(val tabName: String) : Intention()
        object ReloadSubscription : Intention()
        object UpdatePayment : Intention()
        object ResumeSubscription : Intention()
        object Unsubscribe : Intention()
        data class SendEventLog(
            val action: String,
            val screenType: ScreenName? = null,
            val label: String? = null,
            val data: Any? = null
        ) : Intention()

        data class SendScreenLog(val screenType: ScreenName) : Intention()
    }

    /**
     * What the screen renders. Result carries both the data and the click handlers bound to this
     * view model; the header's member card opens the settings.
     */
    sealed class State {
        object Idle : State()
        object Loading : State()
        data class Error(val exception: Exception) : State()
        data class Result(
            val isColdStart: Boolean,
            val sections: List<Section>,
            val onColdStartClick: () -> Unit,
            val onSectionClick: (Section) -> Unit,
            val onItemClick: (ContentItem) -> Unit,
            val onArtistClick: (Artist) -> Unit,
            val progressMap: Map<Int, VideoProgress>?,
            val loginType: LoginType,
            val subscriptionStatus: SubscriptionItem?,
            val onMemberCardClick: () -> Unit,
            val onSubscribeClick: (LoginType) -> Unit,
            val onResumeClick: (LoginType) -> Unit,
            val onUpdatePaymentClick: () -> Unit,
            val onUnsubscribeClick: (LoginType) -> Unit,
        ) : State()
    }

    sealed class Effect {
        object Dismiss : Effect()
        object Refresh : Effect()

        data class NavigateToSectionDetail(val section: Section) : Effect()
        data class NavigateToVideoDetail(val video: ContentItem) : Effect()
        data class NavigateToArtistDetail(val artist: Artist) : Effect()
        object NavigateToSettings : Effect()
        object NavigateToHelp : Effect()
        object NavigateToTop : Effect()
        object NavigateToNotice : Effect()
        data class NavigateToTelasaWebSite(val url: String, val actionType: ApiInfo.ActionType) :
            Effect()

        data class ShowUnsubscribeReminderDialog(val loginType: LoginType) : Effect()
        object NavigateToLogin : Effect()
        object ColdStart : Effect()
        data class WindowLayoutInfoChanged(val info: WindowLayoutInfo) : Effect()
        object UpdatePaymentMethod : Effect()
    }

    /**
     * Each intention is handled directly here. Loading and logging go to helpers, and the rest
     * turn into effects for the screen.
     */
    override suspend fun handleIntention(input: Intention) {
        when (input) {
            is Intention.LoadData -> loadLayoutForMyPage(input.tabName)
            is Intention.SendEventLog ->
                logEvent(
                    action = input.action,
                    screenType = input.screenType,
                    label = input.label,
                    data = input.data
                )

            is Intention.SendScreenLog -> sendScreenLogUseCase.trackScreen(
                ScreenTracker.ScreenParams(screenName = input.screenType)
            )

            is Intention.ChangeWindowLayoutInfo -> onWindowLayoutInfoChanged(input.info)
            // Sends the same effect as onUpdatePaymentClick, but logs no click event.
            Intention.UpdatePayment -> sendEffect(
                Effect.UpdatePaymentMethod
            )

            // Only tells the observer to refresh. Nothing is reloaded here.
            Intention.ReloadSubscription -> {
                sendEffect(Effect.Refresh)
            }

            Intention.Unsubscribe -> {
                // Uses the current userEmail. If no user info with an email has loaded yet, the
                // builder gets the initial value.
                val url =
                    getWebLoginUrlUseCase.buildUrl(ApiInfo.ActionType.UNSUBSCRIBE, userEmail)
                sendEffect(
                    Effect.NavigateToTelasaWebSite(
                        url = url,
                        actionType = ApiInfo.ActionType.UNSUBSCRIBE
                    )
                )
            }

            Intention.ResumeSubscription -> {
                val url =
                    getWebLoginUrlUseCase.buildUrl(
                        ApiInfo.ActionType.RESUME,
                        userEmail
                    )
                Logger.d("url", url)
                sendEffect(
                    Effect.NavigateToTelasaWebSite(
                        url = url,
                        actionType = ApiInfo.ActionType.RESUME
                    )
                )
            }
        }
    }


    /**
     * When screenType is null, the event is logged under ScreenName.MY_PAGE, so every click event
     * sent from the Result callbacks is recorded for the my-page screen.
     */
    private fun logEvent(
        action: String,
        screenType: ScreenName? = null,
        label: String? = null,
        data: Any? = null,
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

    /**
     * Idle and LoadError map one to one. FetchSectionsDone unwraps SectionList into its sections
     * list and binds every callback to this instance. The member card, resume, update-payment and
     * unsubscribe callbacks log their click before acting, while subscribe logging happens inside
     * navigateToSubscriptionFlowPage.
     */
    override suspend fun reduce(action: Action): State = when (action) {
        Action.Idle -> State.Idle

        is Action.LoadError -> State.Error(action.error)

        is Action.FetchSectionsDone -> State.Result(
            isColdStart = action.isColdStart,
            sections = action.sections.sections,
            onColdStartClick = ::launchColdStart,
            onSectionClick = ::navigateToSectionDetail,
            onItemClick = ::navigateToVideoDetail,
            onArtistClick = ::navigateToArtistDetail,
            progressMap = action.videoProgressMap,
            loginType = action.loginType,
            subscriptionStatus = action.subscriptionData,
            onMemberCardClick = {
                logEvent("click_setting_button")
                navigateToSettingPage()
            },
            onSubscribeClick = ::startSubscriptionFlow,
            onResumeClick = { loginType ->
                logEvent("click_resume_button")
                startResumeFlow(loginType)
            },
            onUpdatePaymentClick = {
                logEvent("click_update_payment_button")
                updatePaymentMethod()
            },
            onUnsubscribeClick = { loginType ->
                logEvent("click_unsubscribe_button")
                startUnSubscriptionFlow(loginType)
            }
        )
    }


    /**
     * UI callbacks do not suspend, so this helper and the navigation helpers below each launch a
     * coroutine in viewModelScope to send their effect.
     */
    private fun launchColdStart(): Job = viewModelScope.launch(defaultDispatcher) {
        sendEffect(Effect.ColdStart)
    }

    private fun loadLayoutForMyPage(tabName: String): Job =
        viewModelScope.launch(defaultDispatcher) {
            // Moves the state to Idle, not Loading, before each load, so a reload first clears the
            // previous Result.
            sendAction(Action.Idle)
            val loginType = getSettingLoginType()
            // getUserInfo has already sent LoadError on failure. A success with null data also
            // ends here, and no error action is sent.
            val userInfoData = getUserInfo() ?: return@launch
            // A null result ends loading. On failure, getSubscription has already either sent
            // LoadError or handed off to session-expiry handling.
            val subscriptionData = getSubscription(
                loginType = loginType,
                userInfoData = userInfoData
            ) ?: return@launch
            // Both requests start only after subscription succeeds, and they run as children of
            // this launch while the sections request is in flight.
            val coldStartDef =
                async { setColdStart(userInfoData.coldStart) }
            val videoProgressDef =
                async { updateVideoProgressMap() }
            when (val result = getSectionsForTabUseCase.execute(tabName)) {
                is ApiResult.Success -> {
                    val sections = result.data
                    // Changes each section's artists in place. For example, 6 artists become the
                    // first 4, and a null list stays null.
                    sections.sections.forEach { section ->
                        // Show at most 4 artists per section
                        section.artists = section.artists?.take(4)
                    }
                    // Awaited only on success. If the sections request fails, these still run to
                    // completion, because the launch waits for its children, but their results are
                    // dropped.
                    val isColdStart = coldStartDef.await()
                    val videoProgressMap = videoProgressDef.await()
                    sendAction(
                        Action.FetchSectionsDone(
                            isColdStart = isColdStart,
                            sections = sections,
                            videoProgressMap = videoProgressMap,
                            loginType = loginType,
                            subscriptionData = subscriptionData
                        )
                    )
                    // The log call comes after the action is sent, so it records data that is
                    // already in the state.
                    Logger.e(
                        TAG,
                        "getSectionsForTabUseCase result: ${result.data}"
                    )
                }

                is ApiResult.Failure -> {
                    // When sections fail, the error state replaces everything, even though login
                    // type, user info and subscription loaded.
                    sendAction(Action.LoadError(result.error))
                }
            }
        }

    private fun navigateToArtistDetail(artist: Artist): Job =
        viewModelScope.launch(defaultDispatcher) {
            sendEffect(Effect.NavigateToArtistDetail(artist))
        }

    /**
     * Unlike the other Result callbacks, this one logs nothing itself.
     * navigateToSubscriptionFlowPage picks the event name by login type.
     */
    private fun startSubscriptionFlow(loginType: LoginType): Job = navigateToSubscriptionFlowPage(loginType)


    private fun navigateToSectionDetail(section: Section): Job =
        viewModelScope.launch(defaultDispatcher) {
            sendEffect(Effect.NavigateToSectionDetail(section))
        }

    private fun navigateToSettingPage(): Job =
        viewModelScope.launch(defaultDispatcher) {
            sendEffect(Effect.NavigateToSettings)
        }

    private fun navigateToVideoDetail(video: ContentItem): Job {
        return viewModelScope.launch(defaultDispatcher) {
            sendEffect(Effect.NavigateToVideoDetail(video))
        }
    }

    private fun startResumeFlow(loginType: LoginType): Job = navigateToResumeFlowPage(loginType)

    private fun updatePaymentMethod(): Job = viewModelScope.launch(defaultDispatcher) {
        sendEffect(Effect.UpdatePaymentMethod)
    }

    private fun startUnSubscriptionFlow(loginType: LoginType): Job = navigateToUnSubscriptionFlowPage(loginType)

    private fun navigateToResumeFlowPage(loginType: LoginType): Job =
        viewModelScope.launch(defaultDispatcher) {
            // AMPLIFY users go to the payment-method update, and TELASA_ID users go to login. Any
            // other login type sends nothing.
            when (loginType) {
                LoginType.AMPLIFY -> sendEffect(Effect.UpdatePaymentMethod)
                LoginType.TELASA_ID -> sendEffect(Effect.NavigateToLogin)
                else -> Unit
            }
        }

    /**
     * Navigates to a subscription flow page.
     */
    private fun navigateToSubscriptionFlowPage(loginType: LoginType): Job =
        viewModelScope.launch(defaultDispatcher) {
            // AMPLIFY logs a subscribe click and dismisses the screen. Every other login type logs
            // a how-to-subscribe click and goes to the top screen.
            when (loginType) {
                LoginType.AMPLIFY -> {
                    logEvent("click_subscribe_button")
                    sendEffect(Effect.Dismiss)
                }
                else -> {
                    logEvent("click_how_to_subscribe_button")
                    sendEffect(Effect.NavigateToTop)
                }
            }
        }

    /**
     * Navigates to an un-subscription flow page.
     */
    private fun navigateToUnSubscriptionFlowPage(loginType: LoginType): Job =
        viewModelScope.launch(defaultDispatcher) {
            // LOLA and TELASA_ID first show a reminder dialog that carries the login type, and
            // AMPLIFY goes to the notice screen. Any other type does nothing.
            when (loginType) {
                LoginType.LOLA,
                LoginType.TELASA_ID -> sendEffect(Effect.ShowUnsubscribeReminderDialog(loginType))
                LoginType.AMPLIFY -> sendEffect(Effect.NavigateToNotice)
                else -> Unit
            }
        }

    private suspend fun getSettingLoginType(): LoginType = getLoginTypeUseCase.run(Unit)

    /**
     * Layout changes are not stored in State; they are only forwarded once as an effect.
     */
    private suspend fun onWindowLayoutInfoChanged(info: WindowLayoutInfo) {
        sendEffect(Effect.WindowLayoutInfoChanged(info))
    }


    /**
     * Returns the subscription on success and null on failure. For TELASA_ID and AMPLIFY, a
     * failure goes through handleError, so an expired session starts session-expiry handling
     * instead of showing an error. For other login types, any failure becomes LoadError.
     */
    private suspend fun getSubscription(
        loginType: LoginType,
        userInfoData: UserInfoData
    ): SubscriptionItem? {
        var result: SubscriptionItem? = null
        when (val apiResult = getSubscriptionUseCase.execute(
            loginType = loginType,
            userInfoData = userInfoData
        )) {
            is ApiResult.Success -> {
                result = apiResult.data
            }

            is ApiResult.Failure -> {
                Logger.w(TAG, "getSubscription Failed")
                when (loginType) {
                    LoginType.TELASA_ID, LoginType.AMPLIFY -> {
                        handleError(apiResult.error)
                    }

                    else -> {
                        sendAction(Action.LoadError(apiResult.error))
                    }
                }
            }
        }
        return result
    }

    /**
     * The email is stored only when the response carries one, so a response without an email
     * leaves the earlier userEmail in place. On failure this sends LoadError and returns null.
     */
    private suspend fun getUserInfo(): UserInfoData? {
        return when (val result = getUserInfoUseCase.getUserInfo()) {
            is ApiResult.Success -> {
                result.data?.userOpenIdInfo?.email?.let {
                    userEmail = it
                }
                return result.data
            }

            is ApiResult.Failure -> {
                Logger.w(TAG, "getUserInfo Failed")
                sendAction(Action.LoadError(result.error))
                null
            }
        }
    }

    /**
     * Takes the login manager for the signed-in type and the last login type saved in preferences,
     * then hands them to SessionExpireHandler. The new listener passed here only sends
     * NavigateToHelp.
     */
    private suspend fun handleAmplifySessionExpired() {
        val loginManager =
            getLoginManagerUseCase.run(GetLoginManagerUseCase.Params(GetLoginManagerUseCase.SignInType.BY_TYPE))
        val amplifyType = preference.lastLoginType
        SessionExpireHandler.handleSessionExpire(
            loginManager,
            amplifyType,
            SessionExpiredListener()
        )
    }

    /**
     * A failure counts as not a cold start, so the screen still loads without the cold-start view
     * instead of showing an error.
     */
    private suspend fun setColdStart(coldStartType: Int?): Boolean {
        return when (val result = setColdStartUseCase.setColdStart(coldStartType)) {
            is ApiResult.Success -> result.data
            is ApiResult.Failure -> {
                Logger.w(TAG, "setColdStartFailed")
                false
            }
        }
    }

    /**
     * Only page 1 of progress is requested. Failure gives an empty map, so progress bars are
     * missing but the screen still loads.
     */
    private suspend fun updateVideoProgressMap(): Map<Int, VideoProgress> {
        return when (val result =
            getVideoProgressUseCase.getVideoProgress(page = 1)) {
            is ApiResult.Success -> result.data

            is ApiResult.Failure -> {
                emptyMap()
            }
        }
    }


    /**
     * A SESSION_EXPIRED or ACCESS_TOKEN_HAS_BEEN_REVOKED error goes to session-expiry handling and
     * sets no error state. Any other error type becomes LoadError.
     */
    private suspend fun handleError(e: Exception) {
        val message = e.message
        val cause = e.cause

        Logger.d(TAG, "[Amplify] Error: $message Cause: ${cause?.message}")

        when (ErrorType.getType(e)) {
            ErrorType.SESSION_EXPIRED,
            ErrorType.ACCESS_TOKEN_HAS_BEEN_REVOKED -> {
                handleAmplifySessionExpired()
            }

            else -> {
                sendAction(Action.LoadError(e))
            }
        }
    }
}
