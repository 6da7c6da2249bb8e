/*
 * Runs the settings screen as an MVI view model. handleIntention sends each UI intent to a
 * handler, and each handler does one of three things: it sends an action that reduce turns into
 * the next SettingsState, it sends a one-shot SettingsEffect for navigation or a dialog, or it
 * writes a setting through a use case without changing state. onFetchData builds one SettingData
 * from the common playback and download settings, the user info and, when a token exists,
 * subscription data chosen by the stored login type. It emits FetchStart first, then FetchComplete
 * or FetchFailed, or it hands off to session-expiry handling. Two mutable fields are shared across
 * handlers: telasaId, filled from user info and read when resume and unsubscribe URLs are built,
 * and pendingDisposable, the login-state subscription that StopObserveLoginState and onCleared
 * dispose.
 */
package com.lanretix.android.raltenia.viewmodel

import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import app.analytics.AnalyticsTracker
import android.app.Activity
import android.app.backup.BackupManager
import android.content.Context
import androidx.lifecycle.viewModelScope
import app.di2.AppService
import app.auth.AuthFacade
import app.api.request.TokenRequest
import app.login.ErrorType
import app.login.LoginType
import billing.GoogleBillingManager
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.core.retrofit.ApiInfo
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import app.cooperation.DownloadManager
import app.cooperation.DownloadNetworkController
import analytics.EventTracker
import analytics.EventTracker.EventParams
import payment.EnableOpEdSkipFeatureUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import app.login.usecase.ApiUrlBuilder
import app.login.usecase.GetLoginManagerUseCase
import app.login.usecase.GetSettingLoginTypeUseCase
import app.video.detail.CommonSettingData
import app.video.detail.SubscriptionItem
import app.mvi.MviViewModel
import plan.UpdatePlanStatusUseCase
import playbackspeed.PlaybackSpeedAdapter
import app.prefs.SettingsPrefs
import analytics.repro.ReproUserProfile
import app.content2.ApiResult
import screen.ScreenName
import app.amplify.SessionExpireHandler
import app.player.setting.AppVersionUseCase
import app.player.setting.AutoPlayNextEpisodeUseCase
import app.player.setting.DownloadStateUseCase
import app.player.setting.GetAutoSkipOpEdUseCase
import app.player.setting.GetAutoplayNextEpisodeUseCase
import app.player.setting.GetDownloadWifiOnlyUseCase
import app.player.setting.IsAutoSkipEnabledUseCase
import app.player.setting.IsFhdSupportedUseCase
import app.player.setting.OpenIdRestoreUseCase
import app.player.setting.OpenIdSubscriptionStatusTextUseCase
import app.player.setting.PlayQualityTextUseCase
import app.player.setting.PlaybackSpeedListUseCase
import app.player.setting.PlaybackSpeedUseCase
import app.player.setting.QualityDialogDataUseCase
import app.player.setting.SaveSelectedPlaybackSpeedUseCase
import app.player.setting.SetAutoSkipOpEdUseCase
import setting.SetDownloadWiFiOnlyUseCase
import setting.SetPushNotificationUseCase
import app.player.setting.SubscriptionStatusUseCase
import app.player.setting.TelasaIdSubscriptionUseCase
import session.UserSession
import mypage.usecase.GetUserInfoUseCase
import app.raltenia.playback.Logger

/**
 * defaultDispatcher is passed to MviViewModel and is also used by onPreClearDownloadHistory.
 * defaultScheduler and context are plain constructor parameters that init copies into private
 * fields. The state starts at IdleState.
 */
class SettingsViewModel(
    private val getVideoQualityUseCase: PlayQualityTextUseCase,
    private val getPlaybackSpeedUseCase: PlaybackSpeedUseCase,
    private val saveSelectedPlaybackSpeedUseCase: SaveSelectedPlaybackSpeedUseCase,
    private val getPlaybackSpeedListUseCase: PlaybackSpeedListUseCase,
    private val getDownloadWiFiOnlyUseCase: GetDownloadWifiOnlyUseCase,
    private val enableOpEdSkipFeatureUseCase: EnableOpEdSkipFeatureUseCase,
    private val getAutoSkipOpEdUseCase: GetAutoSkipOpEdUseCase,
    private val getAutoPlayNextEpisodeUseCase: GetAutoplayNextEpisodeUseCase,
    private val getPushNotificationUseCase: IsAutoSkipEnabledUseCase,
    private val updatePlanStatusUseCase: UpdatePlanStatusUseCase,
    private val getUserInfoUseCase: GetUserInfoUseCase,
    private val getAuSubscriptionDataUseCase: SubscriptionStatusUseCase,
    private val getOpenIdSubscriptionUseCase: OpenIdSubscriptionStatusTextUseCase,
    private val getTelasaIdSubscriptionUseCase: TelasaIdSubscriptionUseCase,
    private val getAppVersionUseCase: AppVersionUseCase,
    private val setDownloadWiFiOnlyUseCase: SetDownloadWiFiOnlyUseCase,
    private val setAutoSkipOpEdUseCase: SetAutoSkipOpEdUseCase,
    private val setAutoPlayNextEpisodeUseCase: AutoPlayNextEpisodeUseCase,
    private val setPushNotificationUseCase: SetPushNotificationUseCase,
    private val getVideoQualitySelectDialogDataUseCase: QualityDialogDataUseCase,
    private val checkHaveDownloadFileUseCase: DownloadStateUseCase,
    private val getLoginManagerUseCase: GetLoginManagerUseCase,
    private val getLoginTypeUseCase: GetSettingLoginTypeUseCase,
    private val openIDRestoreUseCase: OpenIdRestoreUseCase,
    private val preference: SettingsPrefs,
    private val backupManager: BackupManager,
    private val googleBillingManager: GoogleBillingManager,
    private val getWebLoginUrlUseCase: ApiUrlBuilder,
    private val sendEventLogUseCase: EventTracker,
    private val performPreDeleteDownloadDataToBackendUseCase: IsFhdSupportedUseCase,
    internal val defaultDispatcher: CoroutineDispatcher,
    defaultScheduler: Scheduler,
    context: Context
) : MviViewModel<SettingsViewModel.SettingsIntention, SettingsViewModel.SettingsAction, SettingsViewModel.SettingsState, SettingsViewModel.SettingsEffect>(defaultDispatcher, SettingsState.IdleState) {
    // Assigned in init and used only as the observeOn scheduler for login-state emissions in
    // onStartObserveLoginState.
    private val defaultScheduler: Scheduler
    // Assigned in init and used only to format the playback speed string in onFetchData.
    private val context: Context
    // Stays null until StartObserveLoginState runs. disposePendingSubscription disposes what it
    // holds but never sets it back to null.
    private var pendingDisposable: Disposable? = null
    // Set to an empty string in init. It is overwritten only when a fetch returns user info that
    // has an OpenID email, so an earlier value survives later fetches that fail. buildUrl reads it
    // for resume and unsubscribe.
    private var telasaId: String
    // The pre-delete use case under the name the split-out preDeleteDownloadDataCoroutine reads.
    internal val performPreDeleteUseCase: IsFhdSupportedUseCase
        get() = performPreDeleteDownloadDataToBackendUseCase

    /**
     * UI intents emitted by user interactions.
     */
    sealed class SettingsIntention {
        object ClickBack : SettingsIntention()
        object ClickUnsubscribe : SettingsIntention()
        data class AutoPlayNextEpisodeClick(val isChecked: Boolean) : SettingsIntention()
        data class AutoSkipOpEdClick(val isChecked: Boolean) : SettingsIntention()
        object ConfirmClearDownloadHistory : SettingsIntention()
        /**
         * The activity, class and subscription id are not used by the view model itself;
         * onFetchData forwards them unchanged to the subscription and plan-status use cases.
         */
        data class FetchData(
            val activity: Activity,
            val clazz: Class<*>,
            val iabSubscriptionId: String
        ) : SettingsIntention()

        object OpenSourceLicenseClick : SettingsIntention()
        /**
         * Carries the download manager that onLogoutClick passes to the download-state check.
         */
        data class LogoutClick(val downloadController: DownloadManager) : SettingsIntention()
        /**
         * The three values go straight into OpenIdRestoreUseCase.Params, together with the view
         * model's own billing manager.
         */
        data class OpenIDRestoreClicked(
            val activity: Activity,
            val skuOrProductId: String,
            val packageName: String
        ) : SettingsIntention()

        object LoginClick : SettingsIntention()
        object DownloadHistoryClick : SettingsIntention()
        object PrivacyPolicyClick : SettingsIntention()
        object RegisterClick : SettingsIntention()
        object LicenseClick : SettingsIntention()
        object PlanClick : SettingsIntention()
        /**
         * Resets the login manager directly, without the AuthFacade reset or the login-type check
         * that onConfirmClearDownloadHistory performs.
         */
        object PerformLogout : SettingsIntention()
        object AccountLinkClick : SettingsIntention()
        object ConfirmResume : SettingsIntention()
        object ConfirmUnsubscribe : SettingsIntention()
        data class PlaybackSpeedChange(val speed: String) : SettingsIntention()
        object PlaybackSpeedClick : SettingsIntention()
        /**
         * Triggers the backend pre-delete step. The local clear is requested only if that step
         * returns true.
         */
        object PreClearDownloadHistory : SettingsIntention()
        data class PushNotificationClick(val isChecked: Boolean) : SettingsIntention()
        /**
         * Has the same fields as FetchData. onRefreshData copies them into a FetchData, so both
         * intents reach the same fetch logic.
         */
        data class RefreshData(
            val activity: Activity,
            val clazz: Class<*>,
            val iabSubscriptionId: String
        ) : SettingsIntention()

        /**
         * All fields except action are optional. A null screenType is replaced with
         * ScreenName.SETTINGS in sendEventLog.
         */
        data class SendEventLog(
            val action: String,
            val screenType: ScreenName? = null,
            val label: String? = null,
            val data: Any? = null
        ) : SettingsIntention()

        /**
         * Starts the login-state subscription, which navigates home on every emission.
         */
        object StartObserveLoginState : SettingsIntention()
        object StopObserveLoginState : SettingsIntention()
        object AppVersionClick : SettingsIntention()
        object ClickResume : SettingsIntention()
        object ClickClose : SettingsIntention()
        object ClickUnsubscribeButton : SettingsIntention()
        /**
         * The resolution pair and service state are passed unchanged to QualityDialogDataUseCase,
         * and the use case's result becomes the dialog effect.
         */
        data class VideoQualityClick(
            val physicalResolution: Pair<Int, Int>,
            val variableController: AppService.ServiceState2
        ) : SettingsIntention()

        /**
         * The controller is passed along with the new flag so the setter use case can act on it.
         * This view model keeps no copy of the flag.
         */
        data class WiFiDownloadOnlyClick(
            val isChecked: Boolean,
            val downloadWIFiOnlyController: DownloadNetworkController
        ) : SettingsIntention()
    }

    /**
     * Snapshot state of the settings screen.
     */
    sealed class SettingsState {
        object ErrorState : SettingsState()
        object IdleState : SettingsState()
        object LoadingState : SettingsState()
        /**
         * Carries the SettingData taken from the Result state when the restore began.
         * RestoreFinish goes back to Result with that same object.
         */
        data class Restoring(val data: SettingData) : SettingsState()
        /**
         * Reached through either FetchComplete or RestoreFinish. onOpenIDRestoreClicked requires
         * this state before a restore can start.
         */
        data class Result(val data: SettingData) : SettingsState()
    }

    /**
     * One-shot effects for navigation/dialogs.
     */
    sealed class SettingsEffect {
        /**
         * Sent unchanged for the login, register and account-link clicks.
         */
        object NavigateToLogin : SettingsEffect()
        object NavigateToSplash : SettingsEffect()
        /**
         * Sent only from onPreClearDownloadHistory, and only after the backend pre-delete returns
         * true.
         */
        object ClearDownloadHistory : SettingsEffect()
        object ShowDownloadHistory : SettingsEffect()
        object ShowAppVersion : SettingsEffect()
        object NavigateToPlan : SettingsEffect()
        object NavigateBack : SettingsEffect()
        /**
         * url comes from buildUrl with telasaId. actionType is RESUME or UNSUBSCRIBE, matching the
         * handler that sent it.
         */
        data class NavigateToTelasaWebSite(
            val url: String,
            val actionType: ApiInfo.ActionType
        ) : SettingsEffect()

        object ShowRestoreFailure : SettingsEffect()
        object ShowRestoreSuccess : SettingsEffect()
        object NavigateToHome : SettingsEffect()
        object ShowLogoutDialog : SettingsEffect()
        /**
         * Sent by onConfirmClearDownloadHistory instead of resetting the login manager whenever
         * the login type use case reports AMPLIFY.
         */
        object LogoutGoogleId : SettingsEffect()
        object NavigateToPrivacy : SettingsEffect()
        object ShowOpenSourceLicense : SettingsEffect()
        object NavigateToLicense : SettingsEffect()
        data class ShowQualitySelectDialog(
            val title: String,
            val description: String,
            val isFhdItemShow: Boolean
        ) : SettingsEffect()

        data class ShowSpeedSelectDialog(
            val currentSpeed: String,
            val items: List<PlaybackSpeedAdapter.PlaybackSpeedItem>
        ) : SettingsEffect()

        object ShowResumeDialog : SettingsEffect()
        /**
         * Carries the login type read through getLoginTypeUseCase at the moment the unsubscribe
         * click is handled.
         */
        data class ShowUnsubscribeReminderDialog(val loginType: LoginType) : SettingsEffect()
    }

    /**
     * Internal reducer input actions.
     */
    sealed class SettingsAction {
        data class FetchComplete(val settingData: SettingData) : SettingsAction()
        object FetchFailed : SettingsAction()
        object FetchStart : SettingsAction()
        /**
         * Moves the state to IdleState. onRefreshData follows it at once with FetchStart, so a
         * refresh goes Idle, then Loading, then Result or Error.
         */
        object RefreshRequested : SettingsAction()
        data class RestoreFinish(val settingData: SettingData) : SettingsAction()
        data class RestoreStart(val settingData: SettingData) : SettingsAction()
    }

    // isShowOpenSource always takes its default of true here, because onFetchData never passes it.
    // appVersion defaults to empty but is filled by name on every path that builds this object.
    data class SettingData(
        val subscriptionData: SubscriptionItem?,
        val loginType: LoginType,
        val commonSettingData: CommonSettingData,
        val isShowLogin: Boolean,
        val isShowLogout: Boolean,
        val isShowWifiDownloadOnly: Boolean,
        val isShowOpenSource: Boolean = true,
        val appVersion: String = ""
    )

    // Each intent has one handler. ClickBack and ClickClose share onBackClick, and
    // ClickUnsubscribe and ClickUnsubscribeButton share the unsubscribe path. Handlers run in the
    // caller's coroutine, except onPreClearDownloadHistory, whose launched Job is discarded.
    override suspend fun handleIntention(intention: SettingsIntention) {
        when (intention) {
            is SettingsIntention.FetchData -> onFetchData(intention)
            is SettingsIntention.VideoQualityClick -> onVideoQualityClick(intention)
            is SettingsIntention.PlaybackSpeedClick -> onPlaybackSpeedClick()
            is SettingsIntention.PlaybackSpeedChange -> onPlaybackSpeedChange(intention)
            is SettingsIntention.WiFiDownloadOnlyClick -> onWiFiDownloadOnlyClick(intention)
            is SettingsIntention.AutoSkipOpEdClick -> onAutoSkipOpEdClick(intention)
            is SettingsIntention.AutoPlayNextEpisodeClick -> onAutoPlayNextEpisodeClick(intention)
            is SettingsIntention.PushNotificationClick -> onPushNotificationClick(intention)
            is SettingsIntention.LogoutClick -> onLogoutClick(intention)
            is SettingsIntention.PerformLogout -> onPerformLogout()
            is SettingsIntention.OpenSourceLicenseClick -> onOpenSourceLicenseClick()
            is SettingsIntention.LicenseClick -> onLicenseClick()
            is SettingsIntention.StartObserveLoginState -> onStartObserveLoginState()
            is SettingsIntention.StopObserveLoginState -> cancelSubscription()
            is SettingsIntention.PreClearDownloadHistory -> onPreClearDownloadHistory()
            is SettingsIntention.ConfirmClearDownloadHistory -> onConfirmClearDownloadHistory()
            is SettingsIntention.DownloadHistoryClick -> onDownloadHistoryClick()
            is SettingsIntention.LoginClick -> onLoginClick()
            is SettingsIntention.RegisterClick -> onRegisterClick()
            is SettingsIntention.PrivacyPolicyClick -> onPrivacyPolicyClick()
            is SettingsIntention.OpenIDRestoreClicked -> {
                onOpenIDRestoreClicked(
                    intention.activity,
                    intention.skuOrProductId,
                    intention.packageName
                )
            }

            is SettingsIntention.AccountLinkClick -> onAccountLinkClick()
            is SettingsIntention.RefreshData -> onRefreshData(intention)
            is SettingsIntention.AppVersionClick -> onAppVersionClick()
            is SettingsIntention.ClickBack, is SettingsIntention.ClickClose -> onBackClick()
            is SettingsIntention.ClickResume -> {
                // The event is logged before the resume dialog effect is sent.
                sendEventLog("click_resume_button")
                onResumeClick()
            }

            is SettingsIntention.ClickUnsubscribe, is SettingsIntention.ClickUnsubscribeButton -> {
                // Logs the click first, then reads the login type and shows the reminder dialog
                // for it.
                sendEventLog("click_unsubscribe_button")
                navigateToUnSubscriptionFlowPage()
            }

            is SettingsIntention.ConfirmUnsubscribe -> onConfirmUnsubscribe()
            is SettingsIntention.ConfirmResume -> onConfirmResume()
            is SettingsIntention.PlanClick -> onPlanClick()
            is SettingsIntention.SendEventLog -> {
                // Passes all four fields through. sendEventLog then replaces a null screen with
                // SETTINGS.
                sendEventLog(intention.action, intention.screenType, intention.label, intention.data)
            }
        }
    }

    /**
     * Maps each action to the next screen state.
     */
    override suspend fun reduce(action: SettingsAction): SettingsState {
        // The mapping is fixed: no case reads the current state, so sending the same action twice
        // gives the same state.
        return when (action) {
            is SettingsAction.FetchStart -> {
                SettingsState.LoadingState
            }

            is SettingsAction.FetchComplete -> {
                SettingsState.Result(action.settingData)
            }

            is SettingsAction.FetchFailed -> {
                SettingsState.ErrorState
            }

            is SettingsAction.RestoreStart -> {
                SettingsState.Restoring(action.settingData)
            }

            is SettingsAction.RestoreFinish -> {
                SettingsState.Result(action.settingData)
            }

            is SettingsAction.RefreshRequested -> {
                SettingsState.IdleState
            }
        }
    }

    // Gets the login manager by type and passes it, with the last login type from preferences, to
    // SessionExpireHandler. Only onNotAmplifyManager is overridden. It is a plain callback, so it
    // launches a coroutine in viewModelScope to send NavigateToSplash.
    private suspend fun handleAmplifySessionExpired() {
        val loginManagerBase = getLoginManagerUseCase(
            GetLoginManagerUseCase.Params(
                GetLoginManagerUseCase.SignInType.BY_TYPE
            )
        )
        SessionExpireHandler.handleSessionExpire(
            loginManagerBase,
            preference.lastLoginType,
            object : SessionExpireHandler.SessionExpireListener {
                override fun onNotAmplifyManager(debugString: String) {
                    viewModelScope.launch { sendEffect(SettingsEffect.NavigateToSplash) }
                }
            }
        )
    }

    // Logs the error and its cause, then classifies it with ErrorType.getType. Session-expired and
    // revoked-token errors go to session handling and send no FetchFailed, so the state stays at
    // the LoadingState set by FetchStart. Every other type becomes ErrorState.
    private suspend fun handleAmplifyError(e: Exception) {
        Logger.e(TAG, "[Amplify] Error: ${e.message} Cause: ${e.cause?.message}")
        when (ErrorType.getType(e)) {
            ErrorType.SESSION_EXPIRED, ErrorType.ACCESS_TOKEN_HAS_BEEN_REVOKED -> handleAmplifySessionExpired()
            else -> sendAction(SettingsAction.FetchFailed)
        }
    }

    // Sends FetchStart first so the screen shows LoadingState for the whole fetch. The common
    // settings are read before any network call and are included whether or not the user is signed
    // in.
    private suspend fun onFetchData(intention: SettingsIntention.FetchData) {
        sendAction(SettingsAction.FetchStart)
        Logger.d("onFetchData: loginType = ${preference.loginType}")
        val videoQuality = getVideoQualityUseCase(Unit)
        // The speed use case receives true when a token exists. Its result is inserted into the
        // default_playback_speed_value string resource, so the UI gets formatted text rather than
        // the raw value.
        val playbackSpeed = context.getString(
            R.string.default_playback_speed_value,
            getPlaybackSpeedUseCase(!TokenRequest.isTokenMissing())
        )
        val isDownloadWiFiOnly = getDownloadWiFiOnlyUseCase(Unit)
        val isOpEdSkipFeatureEnabled = enableOpEdSkipFeatureUseCase()
        val isAutoSkipOpEd = getAutoSkipOpEdUseCase()
        val isAutoPlayNextEpisode = getAutoPlayNextEpisodeUseCase(Unit)
        val isPushNotification = getPushNotificationUseCase(Unit)
        // The arguments are positional, so their order must match the CommonSettingData
        // constructor.
        val commonSettingData = CommonSettingData(
            videoQuality,
            isDownloadWiFiOnly,
            isOpEdSkipFeatureEnabled,
            isAutoSkipOpEd,
            isAutoPlayNextEpisode,
            isPushNotification,
            playbackSpeed
        )

        // A failed user info call does not stop the fetch. Any non-Success result becomes null,
        // telasaId keeps its previous value, and the TELASA_ID branch receives null.
        val userInfoResult = getUserInfoUseCase.getUserInfo()
        val userInfoData = if (userInfoResult is ApiResult.Success) userInfoResult.data else null
        userInfoData?.userOpenIdInfo?.email?.let { telasaId = it }

        val loginType: LoginType
        val subscriptionData: SubscriptionItem?
        val isShowLogin: Boolean
        val isShowLogout: Boolean
        val isShowWifiDownloadOnly: Boolean
        // With no token the user is treated as a guest: login type NONE, no subscription data,
        // login shown, and logout and Wi-Fi-only hidden. No subscription call is made.
        if (TokenRequest.isTokenMissing()) {
            loginType = LoginType.NONE
            subscriptionData = null
            isShowLogin = true
            isShowLogout = false
            isShowWifiDownloadOnly = false
        } else {
            // Signed-in users take the stored login type, and the subscription source depends on
            // it.
            loginType = preference.loginType
            isShowLogin = false
            isShowLogout = true
            isShowWifiDownloadOnly = true
            subscriptionData = when (loginType) {
                LoginType.AMPLIFY -> {
                    // The OpenID subscription use case gets the global service state, the churn
                    // flow controller and the intent's activity, class and subscription id.
                    val result = getOpenIdSubscriptionUseCase(
                        OpenIdSubscriptionStatusTextUseCase.Params(
                            AppService.serviceState,
                            UserSession.churnFlowController,
                            intention.activity,
                            intention.clazz,
                            intention.iabSubscriptionId
                        )
                    )
                    when (result) {
                        is ApiResult.Failure -> {
                            // Returns without FetchComplete, so the state is decided by
                            // handleAmplifyError.
                            handleAmplifyError(result.error)
                            return
                        }

                        is ApiResult.Success -> result.data
                        else -> null
                    }
                }

                // Uses the same inputs as the AMPLIFY branch plus the user info fetched above,
                // which may be null.
                LoginType.TELASA_ID -> {
                    val result = getTelasaIdSubscriptionUseCase(
                        TelasaIdSubscriptionUseCase.Params(
                            AppService.serviceState,
                            UserSession.churnFlowController,
                            intention.activity,
                            intention.clazz,
                            intention.iabSubscriptionId,
                            userInfoData
                        )
                    )
                    when (result) {
                        is ApiResult.Failure -> {
                            // TELASA_ID failures also go through handleAmplifyError, so
                            // session-expired errors here lead to session handling as well.
                            handleAmplifyError(result.error)
                            return
                        }

                        is ApiResult.Success -> result.data
                        else -> null
                    }
                }

                else -> {
                    // AU subscription: refresh the plan status before reading the subscription data
                    val response = updatePlanStatusUseCase(
                        UpdatePlanStatusUseCase.Param(
                            UserSession.churnFlowController,
                            intention.activity,
                            intention.clazz
                        )
                    )
                    // An ApiErrorResponse gives ErrorState. An ApiSuccessResponse leads to reading
                    // the AU subscription data from the service state. Any other response type
                    // throws IllegalStateException out of onFetchData, and no FetchComplete is
                    // sent.
                    when (response) {
                        is ApiErrorResponse -> {
                            sendAction(SettingsAction.FetchFailed)
                            return
                        }

                        is ApiSuccessResponse -> getAuSubscriptionDataUseCase(
                            SubscriptionStatusUseCase.Params(AppService.serviceState)
                        )

                        else -> throw IllegalStateException("Unknown response: $response")
                    }
                }
            }
        }

        // Read last, just before SettingData is assembled, and passed by name because the
        // parameters before it take their defaults.
        val appVersion = getAppVersionUseCase(Unit)
        val settingData = SettingData(
            subscriptionData,
            loginType,
            commonSettingData,
            isShowLogin,
            isShowLogout,
            isShowWifiDownloadOnly,
            appVersion = appVersion
        )
        Logger.d("onFetchData: loginType = $loginType")
        // Reached only when no branch returned early. The state becomes Result with the assembled
        // data.
        sendAction(SettingsAction.FetchComplete(settingData))
    }

    // Calls onFetchData directly rather than sending a FetchData intent, so the whole refresh runs
    // in this same coroutine.
    private suspend fun onRefreshData(intention: SettingsIntention.RefreshData) {
        sendAction(SettingsAction.RefreshRequested)
        onFetchData(
            SettingsIntention.FetchData(
                intention.activity,
                intention.clazz,
                intention.iabSubscriptionId
            )
        )
    }

    // Reads the dialog title, description and FHD-item flag from the use case and sends them as
    // one effect. State is not changed.
    private suspend fun onVideoQualityClick(intention: SettingsIntention.VideoQualityClick) {
        val result = getVideoQualitySelectDialogDataUseCase(
            QualityDialogDataUseCase.Params(
                intention.physicalResolution,
                intention.variableController
            )
        )
        sendEffect(
            SettingsEffect.ShowQualitySelectDialog(
                result.title,
                result.description,
                result.isFhdItemShow
            )
        )
    }

    private suspend fun onDownloadHistoryClick() {
        sendEffect(SettingsEffect.ShowDownloadHistory)
    }

    // Saves the speed with the signed-in flag. No action is sent, so the speed shown in Result
    // stays old until the next fetch.
    private suspend fun onPlaybackSpeedChange(intention: SettingsIntention.PlaybackSpeedChange) {
        saveSelectedPlaybackSpeedUseCase(intention.speed, !TokenRequest.isTokenMissing())
    }

    // Converts the current speed with toString for the dialog's current value, and sends the full
    // list the use case returns as the choices.
    private suspend fun onPlaybackSpeedClick() {
        val currentSpeed = getPlaybackSpeedUseCase()
        val currentSpeedString = currentSpeed.toString()
        val playbackSpeedList = getPlaybackSpeedListUseCase()
        sendEffect(SettingsEffect.ShowSpeedSelectDialog(currentSpeedString, playbackSpeedList))
    }

    // Writes the flag through the use case. The state is not updated here.
    private suspend fun onWiFiDownloadOnlyClick(intention: SettingsIntention.WiFiDownloadOnlyClick) {
        setDownloadWiFiOnlyUseCase(
            SetDownloadWiFiOnlyUseCase.Params(
                intention.isChecked,
                intention.downloadWIFiOnlyController
            )
        )
    }

    // Sets the Repro push permission and logs "checked" or "unchecked" before the preference is
    // saved.
    private suspend fun onPushNotificationClick(intention: SettingsIntention.PushNotificationClick) {
        val params = SetPushNotificationUseCase.Params(intention.isChecked)
        val actionLabel = if (intention.isChecked) "checked" else "unchecked"
        ReproUserProfile.setPushPermission()
        AnalyticsTracker.trackScreenAction(
            ScreenName.SETTINGS,
            "click_allownotifications",
            actionLabel
        )
        setPushNotificationUseCase(params)
    }

    // Saves first, then logs "on" or "off" for the new value.
    private suspend fun onAutoSkipOpEdClick(intention: SettingsIntention.AutoSkipOpEdClick) {
        setAutoSkipOpEdUseCase(intention.isChecked)
        val actionLabel = if (intention.isChecked) "on" else "off"
        AnalyticsTracker.trackScreenAction(
            ScreenName.SETTINGS,
            "click_auto_skip_button",
            actionLabel
        )
    }

    // Writes the flag only. No analytics call or state change follows.
    private suspend fun onAutoPlayNextEpisodeClick(intention: SettingsIntention.AutoPlayNextEpisodeClick) {
        setAutoPlayNextEpisodeUseCase(AutoPlayNextEpisodeUseCase.Params(intention.isChecked))
    }

    // The session is reset only on the confirmed-clear path, so answering the logout dialog with
    // cancel leaves it in place. Without stored downloads, the dialog is skipped and the
    // confirmed-clear path runs directly.
    private suspend fun onLogoutClick(intention: SettingsIntention.LogoutClick) {
        val hasDownloadFile = checkHaveDownloadFileUseCase(
            DownloadStateUseCase.Params(intention.downloadController)
        )
        if (hasDownloadFile) {
            sendEffect(SettingsEffect.ShowLogoutDialog)
        } else {
            onConfirmClearDownloadHistory()
        }
    }

    // Gets the login manager the same way as the session-expiry and login-observation paths, then
    // calls reset on it.
    private suspend fun onPerformLogout() {
        val loginManagerBase = getLoginManagerUseCase(
            GetLoginManagerUseCase.Params(
                GetLoginManagerUseCase.SignInType.BY_TYPE
            )
        )
        // reset() is the handlers' sign-out (it ends in PostLogout); logout2() is their user cancel.
        loginManagerBase.reset()
    }

    // AuthFacade is reset before the login type is checked. For AMPLIFY the screen receives
    // LogoutGoogleId; every other type calls onPerformLogout here.
    private suspend fun onConfirmClearDownloadHistory() {
        AuthFacade.impl.reset()
        if (checkIsLoginAsGoogleID()) {
            sendEffect(SettingsEffect.LogoutGoogleId)
        } else {
            onPerformLogout()
        }
    }

    /**
     * Reports the pending download deletion to the backend, then asks the screen to clear the local history.
     */
    private fun onPreClearDownloadHistory(): Job {
        // Launched in viewModelScope on defaultDispatcher, so handleIntention returns before the
        // backend replies. Because the async result is awaited at once, the effect depends only on
        // the use case's result: false sends nothing, and the local history stays.
        return viewModelScope.launch(defaultDispatcher) {
            val isPreDeleted = async { performPreDeleteDownloadDataToBackendUseCase(Unit) }
            if (isPreDeleted.await()) {
                sendEffect(SettingsEffect.ClearDownloadHistory)
            }
        }
    }

    // Login, register and account link all lead to the same login navigation effect.
    private suspend fun onLoginClick() {
        sendEffect(SettingsEffect.NavigateToLogin)
    }

    private suspend fun onRegisterClick() {
        sendEffect(SettingsEffect.NavigateToLogin)
    }

    private suspend fun onAccountLinkClick() {
        sendEffect(SettingsEffect.NavigateToLogin)
    }

    private suspend fun onPrivacyPolicyClick() {
        sendEffect(SettingsEffect.NavigateToPrivacy)
    }

    private suspend fun onLicenseClick() {
        sendEffect(SettingsEffect.NavigateToLicense)
    }

    private suspend fun onOpenSourceLicenseClick() {
        sendEffect(SettingsEffect.ShowOpenSourceLicense)
    }

    private suspend fun onPlanClick() {
        sendEffect(SettingsEffect.NavigateToPlan)
    }

    private suspend fun onAppVersionClick() {
        sendEffect(SettingsEffect.ShowAppVersion)
    }

    private suspend fun onBackClick() {
        sendEffect(SettingsEffect.NavigateBack)
    }

    // A restore needs the current state to be Result. From any other state, for example Loading
    // during a fetch, the tap sends FetchFailed and the state becomes ErrorState without a restore
    // attempt.
    private suspend fun onOpenIDRestoreClicked(
        activity: Activity,
        skuOrProductId: String,
        packageName: String
    ) {
        val settingData = (state.value as? SettingsState.Result)?.data
        if (settingData == null) {
            sendAction(SettingsAction.FetchFailed)
            return
        }
        // Sends Restoring with the current data before the use case runs, so the settings stay
        // available while the restore is in progress.
        sendAction(SettingsAction.RestoreStart(settingData))
        val result = openIDRestoreUseCase(
            OpenIdRestoreUseCase.Params(
                googleBillingManager,
                activity,
                skuOrProductId,
                packageName
            )
        )
        // Success and Failure both return to Result with the data captured before the restore;
        // they differ only in the effect sent. A result of any other type leaves the state at
        // Restoring.
        if (result is ApiResult.Success) {
            sendAction(SettingsAction.RestoreFinish(settingData))
            sendEffect(SettingsEffect.ShowRestoreSuccess)
        } else if (result is ApiResult.Failure) {
            sendAction(SettingsAction.RestoreFinish(settingData))
            sendEffect(SettingsEffect.ShowRestoreFailure)
        }
    }

    // Every value emitted by the login manager's state stream, whatever it is, launches a
    // coroutine that sends NavigateToHome. Errors are only logged.
    private suspend fun onStartObserveLoginState() {
        val loginManager = getLoginManagerUseCase(
            GetLoginManagerUseCase.Params(
                GetLoginManagerUseCase.SignInType.BY_TYPE
            )
        )
        // Emissions are delivered on defaultScheduler. The disposable is kept so
        // StopObserveLoginState and onCleared can end the subscription.
        pendingDisposable = loginManager.state
            .observeOn(defaultScheduler)
            .subscribe(
                { viewModelScope.launch { sendEffect(SettingsEffect.NavigateToHome) } },
                { error -> Logger.e(TAG, error.toString()) }
            )
    }

    private suspend fun onResumeClick() {
        sendEffect(SettingsEffect.ShowResumeDialog)
    }

    // Builds the resume URL from telasaId, which is still an empty string if no fetch has returned
    // an OpenID email.
    private suspend fun onConfirmResume() {
        val url = getWebLoginUrlUseCase.buildUrl(ApiInfo.ActionType.RESUME, telasaId)
        sendEffect(
            SettingsEffect.NavigateToTelasaWebSite(
                url,
                ApiInfo.ActionType.RESUME
            )
        )
    }

    // Same as resume, but with UNSUBSCRIBE as both the URL action and the effect's action type.
    private suspend fun onConfirmUnsubscribe() {
        val url = getWebLoginUrlUseCase.buildUrl(ApiInfo.ActionType.UNSUBSCRIBE, telasaId)
        sendEffect(
            SettingsEffect.NavigateToTelasaWebSite(
                url,
                ApiInfo.ActionType.UNSUBSCRIBE
            )
        )
    }

    // Reads the login type through the use case at click time rather than from the current state.
    private suspend fun navigateToUnSubscriptionFlowPage() {
        val loginType = getLoginTypeUseCase(Unit)
        sendEffect(SettingsEffect.ShowUnsubscribeReminderDialog(loginType))
    }

    private fun cancelSubscription() {
        disposePendingSubscription()
    }

    // takeUnless skips dispose when the subscription is already disposed. When nothing was ever
    // subscribed, the field is null and nothing happens.
    private fun disposePendingSubscription() {
        pendingDisposable?.takeUnless { it.isDisposed }?.dispose()
    }

    // Not a suspend function, so it can be called from any handler. A null screenType becomes
    // ScreenName.SETTINGS, and the other values are passed through unchanged.
    private fun sendEventLog(
        action: String,
        screenType: ScreenName? = null,
        label: String? = null,
        data: Any? = null
    ) {
        sendEventLogUseCase(
            EventParams(
                screenType ?: ScreenName.SETTINGS,
                action,
                label,
                data
            )
        )
    }

    // Returns true exactly when the login type use case reports AMPLIFY. It reads the use case,
    // not preference.loginType, which onFetchData uses.
    private suspend fun checkIsLoginAsGoogleID(): Boolean {
        return if (getLoginTypeUseCase(Unit) == LoginType.AMPLIFY) {
            true
        } else {
            false
        }
    }

    // Runs once the view model is no longer needed. It disposes the login subscription, calls
    // BackupManager.dataChanged so Android backup can schedule a backup of changed data, and ends
    // the billing connection.
    override fun onCleared() {
        super.onCleared()
        disposePendingSubscription()
        backupManager.dataChanged()
        googleBillingManager.endConnection()
    }

    companion object {
        /**
         * Used as the log tag by the error logs in this class. It is internal, so the helpers
         * below can use it too.
         */
        internal val TAG: String = SettingsViewModel::class.java.simpleName
    }

    /** Sends an effect for the helpers that observe sign-in on this screen's behalf (LoginStateObserver, AmplifySessionExpiredListener). */
    internal suspend fun emitEffect(effect: SettingsEffect) = sendEffect(effect)

    // The fields above have no initializers, so this block must assign them. Kotlin runs it as
    // part of construction, before any handler can read telasaId or context.
    init {
        this.defaultScheduler = defaultScheduler
        this.context = context
        telasaId = ""
    }
}
